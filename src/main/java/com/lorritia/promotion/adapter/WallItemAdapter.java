/*
 * Connects the wall list held in the DataCenterOfPromotion singleton to list rows. Every call
 * reads the singleton directly and keeps no copy, so the count and items always match what the
 * data center holds at that moment. Each row is inflated once, and its ViewHolder is stored in the
 * view's tag so recycled rows can reuse it.
 */
package com.lorritia.promotion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorritia.promotion.R;
import com.lorritia.promotion.base.DataCenterOfPromotion;
import com.lorritia.promotion.base.WallEntity;
import com.lorritia.promotion.widget.WebFrameLayout;

public class WallItemAdapter extends BaseAdapter {

	private Context context;
	public WallItemAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return DataCenterOfPromotion.getInstance().getWallList().size();
	}

	@Override
	public Object getItem(int position) {
		return DataCenterOfPromotion.getInstance().getWallList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			// Passing parent with attachToRoot false lets the row's layout parameters resolve
			// while leaving the ListView to attach the row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_wall, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else{
			// A recycled row already carries the holder set when it was inflated.
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.setData((WallEntity)getItem(position));
		return convertView;
	}
	
	public String getCurrentUrl(int position) {
		// Uses the same index as getItem, so a click position maps to the entry shown in that row.
		return DataCenterOfPromotion.getInstance().getWallList().get(position).getTargetLink();
	}
	
	class ViewHolder{
		public WebFrameLayout webIconFrameLayout;
		public TextView tvAppTitle;
		public TextView tvAppDescription;
		public ViewHolder(View rootView) {
			webIconFrameLayout = (WebFrameLayout) rootView.findViewById(R.id.layout_web_icon);
			tvAppTitle = (TextView) rootView.findViewById(R.id.tv_app_name);
			tvAppDescription = (TextView) rootView.findViewById(R.id.tv_app_description);
			// These resources are set once per inflated row, not on each bind.
			webIconFrameLayout.setErrorImageResId(R.drawable.img_crack);
			webIconFrameLayout.setImageResId(R.drawable.img_icon_default);
			webIconFrameLayout.setDefaultImageResId(R.drawable.img_icon_default);
		}
		
		public void setData(WallEntity wallEntity){
			// Every bind sets all three views, so a recycled row never keeps text from the entry
			// it showed before.
			webIconFrameLayout.setImageUrl(wallEntity.getIconLink());
			tvAppTitle.setText(wallEntity.getTitle());
			tvAppDescription.setText(wallEntity.getDescription());
		}
	}
	
}
