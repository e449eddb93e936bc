/*
 * Displays one past symptoms entry as a date line, a symptoms line and a divider that is hidden
 * for the last item in a list. build inflates the layout and ButterKnife then fills the three
 * annotated fields, after which setup can fill them from a CurrentSymptoms.
 */
package com.ixlato.flu.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ixlato.flu.R;
import com.ixlato.flu.data.CurrentSymptoms;
import com.ixlato.flu.utils.Utils;

import org.joda.time.DateTime;

/**
 * Widget showing a past symptoms entry
 */
public class WidgetPastSymptom extends LinearLayout {
    public static String TAG = "WidgetPastSymptom";

    @InjectView(R.id.widget_symptoms_past_tv_date)
    TextView mTvDate;

    @InjectView(R.id.widget_symptoms_past_tv_symptoms)
    TextView mTvSymptoms;

    @InjectView(R.id.widget_symptoms_past_view_divider)
    View mDivider;
	private LayoutInflater mInflater;
    /**
     * Lets a caller reuse its own inflater. The field is assigned before build, so build uses it
     * instead of creating one.
     */
    public WidgetPastSymptom(Context context, LayoutInflater inflater) {
        super(context);
        mInflater = inflater;
        build();
    }

    public WidgetPastSymptom(Context context) {
        super(context);
        build();
    }

    public WidgetPastSymptom(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public WidgetPastSymptom(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WidgetPastSymptom(Context context, AttributeSet attrs,
                             int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        build();
    }

    private void build() {
    	// Only the inflater-taking constructor sets mInflater before build; every other
    	// constructor reaches this fallback.
    	if (mInflater == null){
    		mInflater = LayoutInflater.from(getContext());
    	}
        mInflater.inflate(
                R.layout.widget_symptom_past, this, true);
        // Injection has to follow inflation, because the annotated ids only exist once the layout
        // is attached to this view.
        ButterKnife.inject(this);
    }

    public void setup(CurrentSymptoms symptoms, boolean lastItem) {
        long illDate = symptoms.getIllDateMillis();
        // An ill date of 0 falls back to the entry time: ill date 0 with entry time T shows T's
        // date, and any nonzero ill date is shown as it is.
        if (illDate == 0){
            illDate = symptoms.getEntryTimeMillis();
        }
        Utils.showDateFromDatePicker(mTvDate, new DateTime(illDate), true);
        mTvSymptoms.setText(symptoms.getSymptomsText(getContext()));
        // Hide divider bar if it's last item
        Utils.setViewVisibility(mDivider, !lastItem);
    }

    /**
     * Returns the label's displayed text with leading and trailing whitespace trimmed.
     */
    public String getSymptomsText(){
        return mTvSymptoms.getText().toString().trim();
    }
}
