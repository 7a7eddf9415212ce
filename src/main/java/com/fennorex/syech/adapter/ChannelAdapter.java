/*
 * Shows each Channel from the given list as a row holding only its title, and inflates the layout
 * resource only when no view is passed in for recycling.
 */
package com.fennorex.syech.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.fennorex.syech.R;
import com.fennorex.syech.models.Channel;

import java.util.ArrayList;

public class ChannelAdapter extends ArrayAdapter<Channel> {
    private int itemLayoutResource;
    private Context context;
    private InterstitialAd interstitialAd;

    public ChannelAdapter(Context context, int itemLayoutResource, ArrayList<Channel> channels) {
        super(context, itemLayoutResource, channels);

        this.itemLayoutResource = itemLayoutResource;
        this.context = context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(itemLayoutResource, null);
        }

        // getItem reads from the list handed to super, and the title is set on every call so that
        // a recycled row never keeps the previous channel's text.
        Channel item = getItem(position);
        ((TextView) v.findViewById(R.id.title)).setText(item.getTitle());

        return v;
    }
}
