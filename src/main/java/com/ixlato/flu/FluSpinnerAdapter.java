/*
 * Shows each string item in a TextView inflated from Android's stock spinner layouts: getView for
 * the closed spinner, getDropDownView for the open list. The items come from the base adapter's
 * list.
 */
package com.ixlato.flu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Spinner adapter for plain strings, such as the fever readings.
 */
public class FluSpinnerAdapter extends DhBaseAdapter<String> {

    public FluSpinnerAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the spinner gives one. Otherwise it inflates without
        // attaching, since the spinner adds the view itself.
        if (convertView == null) {
            convertView = mInflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }
        ((TextView) convertView).setText(getItem(position));
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        ((TextView) convertView).setText(getItem(position));
        return convertView;
    }
}
