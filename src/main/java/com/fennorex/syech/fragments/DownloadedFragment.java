/*
 * Shows the downloaded tracks in a list, with a banner below it. When its view is built it opens a
 * TrackDal, reads the rows whose downloaded flag is 1, passes them with the list and item layout
 * to Ultils.sendTrackToPlayer, and closes the database. The list is therefore a snapshot taken
 * when the view is created. onAttach has to run first, because it supplies the context that the
 * TrackDal uses.
 */
package com.fennorex.syech.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennorex.syech.R;
import com.fennorex.syech.business.IklanClass;
import com.fennorex.syech.business.Ultils;
import com.fennorex.syech.dals.TrackDal;
import com.fennorex.syech.models.DataMp3;

import java.util.ArrayList;

public class DownloadedFragment extends Fragment {
    private ArrayList<DataMp3> tracks;
    ListView list;
    private IklanClass iklan;
    TextView tvPesanKosong;
    private Context context;

    public DownloadedFragment() {
    }

    public static final DownloadedFragment newInstance() {
        DownloadedFragment fragment = new DownloadedFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the TrackDal that onCreateView opens.
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.listview_container_layout, null);

        iklan = new IklanClass(getContext());
        TrackDal dal = new TrackDal(context);
        dal.getConnect();
        tracks = dal.getTracksByDownloaded();
        list = (ListView) v.findViewById(R.id.list);
        tvPesanKosong = (TextView) v.findViewById(R.id.emptyElementBookmark);
        tvPesanKosong.setText("Belum ada terdownload");
        Ultils.sendTrackToPlayer(this.getActivity(), tracks, list, R.layout.track_item_layout, iklan);
        // When there are no downloaded rows, the message view appears in place of the list.
        list.setEmptyView(tvPesanKosong);
        // Closed right after the read; the tracks are already held in memory.
        dal.close();

        RelativeLayout rl = v.findViewById(R.id.rel_banner);
        iklan.createBanner(rl);
        return v;
    }
}
