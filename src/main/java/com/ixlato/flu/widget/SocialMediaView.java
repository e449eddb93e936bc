/*
 * Shows a social network icon next to a toggle button, with the network type read from the
 * socialMediaType XML attribute and defaulting to the Facebook constant. Taps on the icon are
 * forwarded to the toggle. Every check change goes through an internal listener that first calls
 * the outside listener, if one is set, and then marks the icon as activated. On Honeycomb or later
 * the icon's activated state drives its selector drawable; on older versions the image resource is
 * swapped by type. Only the constructors that take an AttributeSet run init, which wires these
 * listeners and sets the image.
 */
package com.ixlato.flu.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixlato.flu.R;
import com.ixlato.flu.utils.Utils;
import com.ixlato.lib.social.DhSocialMedia;
import com.ixlato.lib.social.SocialMediaButton;

public class SocialMediaView extends LinearLayout implements SocialMediaButton {

    /**
     * Social type constant. It stays 0 unless it is set by the XML attribute or by setType.
     */
    private int mType;
    private ImageView mImage;
    private CompoundButton mToggle;
    private Context mContext;
    /**
     * Outside listener. mToggle holds mChangeListener, which calls this one.
     */
    private CompoundButton.OnCheckedChangeListener mSetListener;

    public SocialMediaView(Context context) {
        super(context);
        mContext = context;
        build();
    }

    public SocialMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        build();
        init(attrs);
    }

    public SocialMediaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        build();
        init(attrs);
    }

    private void build() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        inflater.inflate(R.layout.widget_social_media_toggle, this, true);
        mImage = (ImageView) findViewById(R.id.widget_social_media_image);
        mToggle = (CompoundButton) findViewById(R.id.widget_social_media_compound_button);
    }

    /**
     * The TypedArray is recycled in finally, so it is returned even if reading fails. The image is
     * set after mType is read because setImageByType switches on it.
     */
    private void init(AttributeSet attrs) {
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.SocialMediaView);
        try {
            mType = ta.getInteger(R.styleable.SocialMediaView_socialMediaType, DhSocialMedia.Types.FACEBOOK);
        } finally {
            ta.recycle();
        }
        mImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mToggle.performClick();
            }
        });
        mToggle.setOnCheckedChangeListener(mChangeListener);
        setImageByType();
        setOrientation(HORIZONTAL);
    }

    public void setImageByType() {
        // Types other than Facebook and Twitter match no case and leave the current drawable
        // unchanged.
        switch (mType) {
            case DhSocialMedia.Types.FACEBOOK:
                mImage.setImageResource(R.drawable.btn_social_facebook_selector);

                break;
            case DhSocialMedia.Types.TWITTER:
                mImage.setImageResource(R.drawable.btn_social_twitter_selector);
                break;
        }
    }

    /**
     * Only stores the type. Call setImageByType to change the drawable; other types leave it
     * unchanged.
     */
    public void setType(int socialType) {
        mType = socialType;
    }

    public int getType() {
        return mType;
    }

    /**
     * init sets this on mToggle. The order matters: the outside listener sees the change before
     * the icon is updated.
     */
    private CompoundButton.OnCheckedChangeListener mChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (mSetListener != null) {
                mSetListener.onCheckedChanged(compoundButton, b);
            }
            setImageActivated(b);
        }
    };

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mSetListener = listener;
    }


    @Override
    public void setChecked(boolean isChecked) {
        mToggle.setChecked(isChecked);
        // Calls the internal listener directly, so the outside listener and the icon are updated
        // even when the new state equals the old one, a case in which the toggle itself fires no
        // callback.
        mChangeListener.onCheckedChanged(mToggle, isChecked);
    }

    private void setImageActivated(boolean isActivated) {
        if (Utils.isHoneycombOrGreater()) {
            mImage.setActivated(isActivated);
        } else {
            switch (mType) {
                case DhSocialMedia.Types.FACEBOOK:
                    mImage.setImageResource(isActivated ? R.drawable.btn_social_facebook_h :R.drawable.btn_social_facebook);

                    break;
                case DhSocialMedia.Types.TWITTER:
                    mImage.setImageResource(isActivated ? R.drawable.btn_social_twitter_h :R.drawable.btn_social_twitter);
                    
                    break;
            }
        }
    }

	@Override
	public int getSocialType() {
		return mType;
	}
	
	public Parcelable saveInstanceState() {
		return onSaveInstanceState();
	}

	@Override
	public boolean isChecked() {
		return mToggle.isChecked();
	}	
}
