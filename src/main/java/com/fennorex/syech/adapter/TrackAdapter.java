/*
 * Shows each Track from the given list as a row with only its title, and inflates the layout
 * resource only when no recycled view is passed in.
 */
package com.fennorex.syech.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennorex.syech.R;
import com.fennorex.syech.dals.TrackDal;
import com.fennorex.syech.models.Track;

import java.util.ArrayList;

public class TrackAdapter extends ArrayAdapter<Track>
{
    private int itemLayoutResource;
    private Context context;
    /**
     * This is the same list given to super, which getItem reads from.
     */
    private ArrayList<Track> tracks;
    String []menus;
    TrackDal trackDal;
    Spinner spinner;

    public TrackAdapter(Context context, int itemLayoutResource, ArrayList<Track> tracks)
    {
        super(context, itemLayoutResource, tracks);

        this.itemLayoutResource = itemLayoutResource;
        this.context = context;
        this.tracks = tracks;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        //=========Take views from layouts====================\\
        View v = convertView;

        // A recycled convertView is reused as is, and the title is set on every call so it never
        // keeps the previous track's text.
        if (v == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(itemLayoutResource, null);
        }

        //=======================Set Data====================\\
        Track item = getItem(position);
        ((TextView) v.findViewById(R.id.title)).setText(item.getTitle());

        return v;
    }
}
