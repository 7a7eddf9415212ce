/*
 * Lists DataMp3 tracks in download, each row with a title and a stop button, and the adapter
 * itself is the click listener for every button. getView tags each button with its row position.
 * onClick reads that position back, resets the row's progress bar and sends AudioDownloaderService
 * an intent with the position under STOP_ID_KEY and the track under TRACKS_KEY. It then removes
 * the track from the shared list and refreshes the rows.
 */
package com.fennorex.syech.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennorex.syech.R;
import com.fennorex.syech.confs.constants;
import com.fennorex.syech.models.DataMp3;
import com.fennorex.syech.services.AudioDownloaderService;

import java.util.ArrayList;

public class DownloadProgressAdapter extends ArrayAdapter<DataMp3> implements View.OnClickListener
{
    private int itemLayoutResource;
    private Context context;
    /**
     * This is the same list given to super, so removing from it here also removes the row from the
     * adapter's data.
     */
    ArrayList<DataMp3> tracks;
    String []menus;
    Spinner spinner;

    public DownloadProgressAdapter(Context context, int itemLayoutResource, ArrayList<DataMp3> tracks)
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

        if (v == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(itemLayoutResource, null);
        }

        //=======================Set Data====================\\
        DataMp3 item = getItem(position);
        ((TextView) v.findViewById(R.id.title)).setText(item.getTitle());
        final ImageButton ib = (ImageButton) v.findViewById(R.id.btnState);
        // The tag is rewritten on every bind because a recycled row can sit at a different
        // position.
        ib.setTag(position);

        ib.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v)
    {
        ImageButton ib = (ImageButton) v;
        // The position comes from the last getView; after a removal, notifyDataSetChanged rebinds
        // the rows so their tags line up with the list again.
        final int position = (Integer) v.getTag();

        //Get Data
        final DataMp3 object = tracks.get(position);

        //Get Progress bar from the row
        View parentRow = (View) v.getParent();
        // The progress bar is searched from the button's direct parent, so the layout must place
        // both under the same view.
        ProgressBar pb = (ProgressBar) parentRow.findViewById(R.id.download_prg);
        pb.setProgress(0);

        //Ask the download service to stop this track
        Intent intent = new Intent(context,AudioDownloaderService.class);
        intent.putExtra(AudioDownloaderService.STOP_ID_KEY, position);
        // The track is read before the removal below, which shifts every later item down one
        // index.
        intent.putExtra(constants.TRACKS_KEY, tracks.get(position));
        context.startService(intent);

        //Remove from the list
        tracks.remove(position);
        notifyDataSetChanged();
    }
}
