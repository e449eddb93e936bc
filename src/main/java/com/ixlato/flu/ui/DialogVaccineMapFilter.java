/*
 * Shows vaccine types as checkable rows and lets the user choose which ones the map should show.
 * The chosen type ids live in one set, mVaccineIds, which is seeded from the arguments, toggled by
 * row taps, read by the adapter to draw checkmarks and posted on the bus when Filter is pressed.
 * Cancel only dismisses, so nothing is posted.
 */
package com.ixlato.flu.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckedTextView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.ixlato.flu.Analytics;
import com.ixlato.flu.DhBaseAdapter;
import com.ixlato.flu.R;
import com.ixlato.flu.data.VaccineType;
import com.ixlato.flu.otto.BusProvider;
import com.ixlato.flu.otto.VaccineMapFilterEvent;

import java.util.ArrayList;
import java.util.HashSet;

public class  DialogVaccineMapFilter extends DialogFragment {

	public static final String TAG = "DialogVaccineMapFilter";

	@InjectView (R.id.map_filter_list)
    ListView mList;

    @InjectView (R.id.map_filter_btn_cancel)
    View mBtnCancel;
    @InjectView (R.id.map_filter_btn_filter)
    View mBtnFilter;

    private VaccineTypeAdapter mAdapter;

    /**
     * Type ids selected now; the adapter and both click handlers read or change this one set.
     */
    private HashSet<Integer> mVaccineIds;
    private ArrayList<VaccineType> mVaccineTypes;

    /**
     * Pass the ids selected now; onCreate reads them back under the "vaccine_ids" key, and
     * duplicates collapse into one set entry.
     */
    public static DialogVaccineMapFilter newInstance(int[] vaccineIds) {
        DialogVaccineMapFilter dialog = new DialogVaccineMapFilter();
        Bundle bundle = new Bundle();
        bundle.putIntArray("vaccine_ids", vaccineIds);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            int[] intArray = bundle.getIntArray("vaccine_ids");
            mVaccineIds = new HashSet<Integer>();
            for (int vaccineId : intArray) {
                mVaccineIds.add(vaccineId);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_vaccine_map_filter, container, false);
        ButterKnife.inject(this, v);
        // Drops the dialog title bar; requestFeature has to run before the dialog's content is
        // set, which DialogFragment does after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        mAdapter = new VaccineTypeAdapter(getActivity());
        mList.setAdapter(mAdapter);

        // Kept as a field so onClickFilter can map selected ids back to display names.
        mVaccineTypes = VaccineType.getVaccineTypesList(false);
        mAdapter.addAll(mVaccineTypes, true, true);

        return v;
    }

    @OnItemClick(R.id.map_filter_list)
    public void onItemClickFilter(int pos) {
        VaccineType vt = (VaccineType)mAdapter.getItem(pos);
        // Toggles the tapped type: with {1, 3} selected, a tap on a row of type 3 leaves {1}, and
        // a tap on type 2 gives {1, 2, 3}.
        if (mVaccineIds.contains(vt.getType())) {
            mVaccineIds.remove(vt.getType());
        } else {
            mVaccineIds.add(vt.getType());
        }
        // Redraws the rows so that getView re-reads the set and updates each checkmark.
        mAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.map_filter_btn_filter)
    public void onClickFilter(){
        // Posts the selection to bus subscribers before logging and dismissing.
        BusProvider.post(new VaccineMapFilterEvent(mVaccineIds));

        /**
         * Analytics
         */
        ArrayList<String> vaccineTypes = new ArrayList<>();
        // Maps each selected id to its display name; names follow the set's iteration order, and
        // an id with no matching type adds nothing.
        for (Integer vaccineId : mVaccineIds) {
            for (VaccineType vt : mVaccineTypes) {
                if (vt.getType() == vaccineId) {
                    vaccineTypes.add(vt.getName(getActivity().getApplicationContext()));
                }
            }
        }
        Analytics.logEvent("vaccine_filter", Analytics.getVaccineTypeParam(vaccineTypes));

        dismiss();
    }

    @OnClick(R.id.map_filter_btn_cancel)
    public void onClickCancel() {
        dismiss();
    }

	@Override
	public void show(FragmentManager fm, String tag) {
        // commitAllowingStateLoss lets the dialog be shown after the host has saved its state,
        // where a plain commit would throw; the dialog may then be lost on restore.
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
	}

	@Override
	public int show(FragmentTransaction transaction, String tag) {
		// Works as the other show does and returns the commit id of the given transaction.
		transaction.add(this, tag);
	    return transaction.commitAllowingStateLoss();
	}

    private class VaccineTypeAdapter extends DhBaseAdapter<VaccineType> {

        private VaccineTypeAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.list_item_vaccine_map_filter, parent, false);
                holder.tvName = (CheckedTextView) convertView.findViewById(R.id.list_item_filter_tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            VaccineType vt = (VaccineType) getItem(position);

            holder.tvName.setText(vt.getName(getActivity().getApplicationContext()));
            // The checked state is read from the set on every bind, so a recycled row never keeps
            // another row's check.
            holder.tvName.setChecked(mVaccineIds.contains(vt.getType()));

            return convertView;
        }

        private class ViewHolder {
            CheckedTextView tvName;
        }
    }
}
