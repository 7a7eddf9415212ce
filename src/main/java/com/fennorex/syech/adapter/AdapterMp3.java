/*
 * Binds DataMp3 items into rows that show the title, or the name when the title is null or empty,
 * plus a "Length:" line. This is the track-row path of AdapterListMp3 without ad rows. The raw
 * length is read as seconds, rounded, formatted through Ultils.Timer and stored back into the
 * item. A second bind of the same item therefore reaches the catch branch and shows the stored
 * text.
 */
package com.fennorex.syech.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennorex.syech.R;
import com.fennorex.syech.business.Ultils;
import com.fennorex.syech.models.DataMp3;

import java.util.List;

public class AdapterMp3 extends ArrayAdapter<DataMp3> {

	private List<DataMp3> item;
	private Context context;
	private int row;
	/**
	 * Holds only the item from the most recent getView call.
	 */
	DataMp3 object;

	
	public AdapterMp3(final Context context, final int row, final List<DataMp3> item) {
		super(context, row, item);
		this.row = row;
		this.context = context;
		this.item = item;
	}

	@Override
	public View getView(final int position, final View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(row, null);
			holder = new ViewHolder();
			// Storing the holder in the tag lets a recycled row return it in the else branch.
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		if (item != null) {
			// A position past the end of the list leaves the row as inflated or recycled, without
			// data.
			if (item.size() < position + 1) {

			} else {				
				object = item.get(position);
				holder.title = (TextView) v.findViewById(R.id.title);
				if (object.getTitle() != null && !object.getTitle().isEmpty()) {
					holder.title.setText(object.getTitle());
				} else {
					holder.title.setText(object.getName());
				}
				holder.subTitle = (TextView) v.findViewById(R.id.length);
				try {
					// Example: "59.4" parses to 59.4 and rounds to 59 seconds, so Ultils.Timer
					// receives 59000 ms.
					double length = Double.parseDouble(object.getLength());
					long seconds = Math.round(length);
					object.setLength(Ultils.Timer(seconds * 1000));
					holder.subTitle.setText("Length: " + Ultils.Timer(seconds * 1000));
				} catch (Exception e) {
					// a length this adapter already formatted, or none
					holder.subTitle.setText(object.getLength() != null ? "Length: " + object.getLength() : "");
					e.printStackTrace();
				}
			}

		}
		return v;
	}

	public class ViewHolder {		
		public TextView title, subTitle, txt_ads, txt2;
		public ImageView image;
		public LinearLayout contents, rel_iklan;	
		public RelativeLayout start_lay;

	}
}
