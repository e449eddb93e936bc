package com.ixlato.lib.social;

import android.widget.CompoundButton;

/**
 * This is an interface for the buttons that contain whether or not a user has
 * connected to social media. The 'turn on/off Facebook' button use this to
 * ensure easy code access regardless of what kind of user interface that the
 * user goes with.
 */
public interface SocialMediaButton {

	/**
	 * @return Whether or not a user has turned on (i.e switched the button)
	 *         their social media access.
	 */
	boolean isChecked();

	/**
	 * Set the checked state of the SocialMediaButton when the user interacts
	 * with it.
	 * 
	 * @param status
	 *            Whether or not the socialmedia is 'on' or 'off'
	 */
	void setChecked(boolean status);

	/**
	 * Give the user the ability to set a listener on this SocialMediaButton.
	 * 
	 * @param socialCheckListener
	 *            the listener that you want to add to the social media button.
	 */
	void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener socialCheckListener);

	/**
	 * @return a constant that defines the type of this button. An example is
	 *         {@link DhSocialMedia.Types#FACEBOOK}
	 */
	int getSocialType();

	/**
	 * Set whether you want to allow the user to interact with this social media
	 * button.
	 * 
	 * @param isEnabled
	 */
	void setEnabled(boolean isEnabled);
}
