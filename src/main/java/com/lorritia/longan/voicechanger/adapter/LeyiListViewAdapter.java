/*
 * Backs a list of recordings, one row per InfoEntity. Each row has a play icon only when it is the
 * selected row, plus an effect image, time, date, length, and delete and detail controls that
 * report the row position to listeners. The context, both listeners and the playing flag are
 * static, so the static ViewHolder can read them; all adapter instances share them, and each new
 * adapter overwrites them. Callers change selection and play state through
 * setCurrentSelectedPosition and setPlaying, and the list through setData, add and remove, which
 * refresh the view when something changed.
 */
package com.lorritia.longan.voicechanger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritia.common.PhoneUtils;
import com.lorritia.longan.voicechanger.R;
import com.lorritia.longan.voicechanger.data.PublicConstantPool;
import com.lorritia.longan.voicechanger.entity.InfoEntity;

import java.util.ArrayList;
import java.util.List;

public class LeyiListViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private static Context context;
	/**
	 * Index of the one row that shows a play or stop icon; every other row shows none.
	 */
	private int currentSelectedPosition = 0;
	private List<InfoEntity> data;
	private static boolean isPlaying = false;
	static onDeleteListener deleteListener;
	static onShowDetailListener showDetailListener;
	public LeyiListViewAdapter(Context context,onDeleteListener deleteListener,onShowDetailListener showDetailListener) {
		LeyiListViewAdapter.context = context;
		inflater = LayoutInflater.from(context);
		data = new ArrayList<InfoEntity>();
		LeyiListViewAdapter.deleteListener = deleteListener;
		LeyiListViewAdapter.showDetailListener = showDetailListener;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		InfoEntity entity = data.get(position);
		ViewHolder viewHolder;
		// Rows are recycled: a row is inflated only when none is offered, and its ViewHolder is
		// kept in the view's tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_record_list, parent,
					false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// init runs on every bind, so a recycled row gets new click listeners for its current
		// position.
		viewHolder.init(entity,currentSelectedPosition,position);
		return convertView;
	}

	static class ViewHolder {
		RelativeLayout left,right;
		ImageView imgPlay,imgEffection,imgShowDetial;
		TextView txtTime, txtDate, txtTimeLength,txtDelete;

		public ViewHolder(View convertView) {
			left = (RelativeLayout) convertView.findViewById(R.id.relativeLayout_item_left);
			right = (RelativeLayout) convertView.findViewById(R.id.relativeLayout_item_right);
			imgPlay = (ImageView) convertView.findViewById(R.id.imageView_play_stop);
			imgEffection = (ImageView) convertView.findViewById(R.id.imageView_effection);
			imgShowDetial = (ImageView) convertView.findViewById(R.id.imageView_showDetial);
			txtTime = (TextView) convertView.findViewById(R.id.textView_time);
			txtDate = (TextView) convertView.findViewById(R.id.textView_date);
			txtTimeLength = (TextView)convertView.findViewById(R.id.textView_timeLength);
			txtDelete = (TextView) convertView.findViewById(R.id.textview_delete);
			// The left part takes the full row width and the right part a fixed width from
			// PhoneUtils.changePixelToDp(context, 100).
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			left.setLayoutParams(lp);
			lp = new LinearLayout.LayoutParams(PhoneUtils.changePixelToDp(context,100), LinearLayout.LayoutParams.MATCH_PARENT);
			right.setLayoutParams(lp);
		}
		public void init(final InfoEntity entity,int currentSelectedPosition,final int position){
			// Unselected rows clear the icon. The selected row shows stop while playing and start
			// otherwise.
			if(currentSelectedPosition != position){
				imgPlay.setImageBitmap(null);
			} else if (isPlaying) {
				imgPlay.setImageResource(R.drawable.btn_stop);
			} else {
				imgPlay.setImageResource(R.drawable.btn_start);
			}
			// The entity's effect position must be a valid index into EFFECTION_CHOOSE_ID.
			imgEffection.setImageResource(PublicConstantPool.EFFECTION_CHOOSE_ID[entity.getEffectionPosition()]);
			txtTime.setText(entity.getTime());
			txtDate.setText(entity.getDate("."));
			txtTimeLength.setText(entity.getTimeLength()+"S");
			txtDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(deleteListener != null){
						deleteListener.onDelete(position);
					}
				}
			});
			imgShowDetial.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(showDetailListener != null){
						showDetailListener.onShowDetail(position);
					}
				}
			});
		}
	}

	public void setCurrentSelectedPosition(int currentSelectedPosition) {
		this.currentSelectedPosition = currentSelectedPosition;
		notifyDataSetChanged();
	}

	public void setData(List<InfoEntity> data) {
		if (data != null) {
			// The caller's own list is stored, not copied, so later changes to it show here. A
			// null list leaves the current one in place.
			this.data = data;
			this.notifyDataSetInvalidated();
		}
	}

	public List<InfoEntity> getData() {
		return data;
	}

	public void add(InfoEntity entity) {
		if (entity != null) {
			data.add(entity);
			notifyDataSetChanged();
		}
	}

	public void remove(InfoEntity entity) {
		// Notifies only when the entity was found and removed.
		if (data.remove(entity)) {
			notifyDataSetChanged();
		}
	}

	public void remove(int position) {
		// List.remove throws for a position outside the list. Selection moves to the row that slid
		// into the gap, or to the new last row: with 3 rows, removing 2 selects 1 and removing 0
		// selects 0. Removing the only row selects -1.
		InfoEntity entity = data.remove(position);
		if (entity != null) {
			if (position == data.size()) {
				setCurrentSelectedPosition(position - 1);
			} else {
				setCurrentSelectedPosition(position);
			}
		}
	}
	
	

	public interface onDeleteListener{
		public void onDelete(int position);
	}
	public interface  onShowDetailListener{
		public void onShowDetail(int position);
	}

	public int getCurrentSelectedPosition() {
		return currentSelectedPosition;
	}

	public void setPlaying(boolean isPlaying) {
		// Writes the static flag, so every adapter instance sees it; the refresh redraws the
		// selected row's icon.
		LeyiListViewAdapter.isPlaying = isPlaying;
		notifyDataSetChanged();
	}
}
