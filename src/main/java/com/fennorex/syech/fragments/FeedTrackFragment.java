/*
 * Shows a list of tracks handed in through fragment arguments rather than loaded from the
 * database. The tracks arrive as a Parcelable list under FEED_KEY and are passed with the list and
 * item layout to Ultils.sendTrackToPlayer.
 */
package com.fennorex.syech.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.fennorex.syech.R;
import com.fennorex.syech.business.IklanClass;
import com.fennorex.syech.business.Ultils;
import com.fennorex.syech.confs.constants;
import com.fennorex.syech.models.DataMp3;

import java.util.ArrayList;

public class FeedTrackFragment extends Fragment {
    ArrayList<DataMp3> tracks;
    ListView list;
    private IklanClass iklan;

    public FeedTrackFragment() {
    }

    public static final FeedTrackFragment newInstance() {
        FeedTrackFragment fragment = new FeedTrackFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listview_container_layout,
                container, false);
        iklan = new IklanClass(getContext());
        RelativeLayout rl = view.findViewById(R.id.rel_banner);
        // The banner is created before the argument check, so it is set up even when no tracks
        // were passed.
        iklan.createBanner(rl);
        // Without arguments the list is never filled, and the view holds only the banner.
        if (getArguments() != null) {
            // This requires DataMp3 to be Parcelable; the list is whatever the creator stored
            // under FEED_KEY.
            tracks = getArguments().getParcelableArrayList(constants.FEED_KEY);
            list = (ListView) view.findViewById(R.id.list);

            Ultils.sendTrackToPlayer(this.getActivity(), tracks, list, R.layout.track_item_layout, iklan);
        }

        return view;
    }

}
