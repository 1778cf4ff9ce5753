/*
 * Supplies list rows that each show one drawable from a list of resource ids as a 120 dp square,
 * centre-cropped thumbnail. getView inflates a new row every time instead of reusing convertView,
 * and the context must be an Activity for the inflater lookup.
 */
package com.s6.clock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class ImageArrayAdapter extends ArrayAdapter {
	private int index = 0;
	private ArrayList<Integer> resourceIds = new ArrayList<Integer>();
	Context con;

	@SuppressWarnings("unchecked")
	public ImageArrayAdapter(Context context, int textViewResourceId,
	     ArrayList<Integer> arrayList) {
		super(context, textViewResourceId, arrayList);
		con = context;
		resourceIds = arrayList;
	}

	/**
	 * Rounds to the nearest pixel: 120 dp at density 1.5 gives 180.5, which is truncated to 180.
	 */
	public int dpToPx(int dp) {
		return (int) (dp * (con.getResources().getDisplayMetrics().density) + 0.5f);
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Activity a = (Activity) getContext();
		LayoutInflater inflater = a.getLayoutInflater();

		// ListView Item Setting
		convertView = inflater.inflate(R.layout.listitem, parent, false);

		// Any failure here, such as a position past the end of the id list, is printed and the row
		// is returned without its image set.
		try {
			// ImageView Setting
			final int pxWidth = dpToPx(120);
			final int pxHeight = dpToPx(120);

			ImageView wantedImage = convertView
			         .findViewById(R.id.image);
			wantedImage.setImageResource(resourceIds.get(position));
			wantedImage.setLayoutParams(new LinearLayout.LayoutParams(pxWidth,
			         pxHeight));
			wantedImage.setScaleType(ScaleType.CENTER_CROP);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;

	}

	/**
	 * getItem and getItemId return null and 0 for every position, so selection code gets no item
	 * or id back from the adapter.
	 */
	@Override
	public CharSequence getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
}
