/*
 * Spinner adapter over a string array whose closed view shows an empty label and whose dropdown
 * hides entry 0, so choices appear from position 1 on.
 */
package com.fennorex.syech.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class DropdownMenuAdapter extends ArrayAdapter<String>
{
    private Context context;

    public DropdownMenuAdapter(Context context, int itemLayoutResource, String[] menus)
    {
        super(context, itemLayoutResource, menus);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The super view must contain android.R.id.text1; its text is cleared so the selected
        // entry's label never shows.
        View v = super.getView(position, convertView, parent);

        TextView textView = (TextView) v.findViewById(android.R.id.text1);
        textView.setText("");

        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        View v;

        // Hide the first entry in the dropdown
        if (position == 0)
        {
            // Position 0 gets a fresh zero-height, GONE TextView, and the other positions pass
            // null as convertView so this empty view is never reused for a real entry.
            TextView tv = new TextView(getContext());
            tv.setHeight(0);
            v = tv;
            v.setVisibility(View.GONE);
        }
        else
        {
            v = super.getDropDownView(position, null, parent);
        }

        // Hide the dropdown's scroll bar
        parent.setVerticalScrollBarEnabled(false);

        return v;
    }

}
