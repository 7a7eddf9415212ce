/*
 * Lists channels read from the bundled raw channel resource and opens a channel screen when one is
 * tapped. onAttach parses the resource into the channels list and requires the host activity to
 * implement TrackComunicator. onCreateView binds that list to a ChannelAdapter and sets up the
 * banner. A tap packs the channel's title and URL into an intent for ActivityMp3Channel and passes
 * it to iklan.showInterstial instead of starting the activity here.
 */
package com.fennorex.syech.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.fennorex.syech.ActivityMp3Channel;
import com.fennorex.syech.R;
import com.fennorex.syech.adapter.ChannelAdapter;
import com.fennorex.syech.business.IklanClass;
import com.fennorex.syech.business.XMLChannelParser;
import com.fennorex.syech.interfaces.TrackComunicator;
import com.fennorex.syech.models.Channel;

import java.util.ArrayList;

public class ChannelFragment extends Fragment {
    private ArrayList<Channel> channels;
    private TrackComunicator listener;
    private Context context;
    private IklanClass iklan;

    public ChannelFragment() {
    }

    public static final ChannelFragment newInstance() {
        ChannelFragment fragment = new ChannelFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The resource is parsed on every attach, before onCreateView needs it; the click handler
        // indexes this same list by position.
        channels = XMLChannelParser.parse(activity.getResources().openRawResource(R.raw.channel));
        // The cast throws ClassCastException if the host activity does not implement
        // TrackComunicator.
        listener = (TrackComunicator) activity;
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.listview_container_layout,
                container, false);

        iklan = new IklanClass(getContext());
        RelativeLayout rl = v.findViewById(R.id.rel_banner);
        iklan.createBanner(rl);
        ListView list = (ListView) v.findViewById(R.id.list);

        ChannelAdapter adapter = new ChannelAdapter(this.getActivity(),
                R.layout.channel_item_layout, channels);

        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The receiving screen reads this array under the extra name "key", with index 0
                // as the title and index 1 as the URL.
                String[] arr = new String[2];

                arr[0] = channels.get(position).getTitle();
                arr[1] = channels.get(position).getUrl();

                Intent intent = new Intent(getContext(), ActivityMp3Channel.class);
                intent.putExtra("key", arr);
                iklan.showInterstial(intent);
            }
        });
        return v;
    }
}
