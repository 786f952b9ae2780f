/*
 * Backs a grid of eight effect icons. Each cell shows the plain drawable for its position, except
 * the selected position, which shows the drawable at the same index in
 * PublicConstantPool.EFFECTION_CHOOSE_ID. setCurrentPosition stores the new selection and asks the
 * grid to redraw, so one cell at a time looks chosen.
 */
package com.lorritia.longan.voicechanger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorritia.longan.voicechanger.R;
import com.lorritia.longan.voicechanger.data.PublicConstantPool;

public class LeyiGridViewAdapter extends BaseAdapter {

	private static final int[] EFFECTION_ID = { R.drawable.effection_1, R.drawable.effection_2, R.drawable.effection_3,
			R.drawable.effection_4, R.drawable.effection_5, R.drawable.effection_6, R.drawable.effection_7,
			R.drawable.effection_8 };
	private LayoutInflater inflater;
	/**
	 * Starts at 0, so the first effect shows as chosen before any call to setCurrentPosition.
	 */
	private int currentPosition = 0;

	public LeyiGridViewAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return EFFECTION_ID.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_gridview, parent, false);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView_effection_item);
		// Set on every call, whether the view is new or recycled, so a reused cell never keeps
		// another position's icon.
		imageView.setImageResource(position == currentPosition ? PublicConstantPool.EFFECTION_CHOOSE_ID[position]
				: EFFECTION_ID[position]);
		return convertView;
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
		notifyDataSetChanged();
	}
}
