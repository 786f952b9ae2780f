/*
 * Shows the promotion wall as a list backed by WallItemAdapter. Tapping a row sends that entry's
 * target link to GooglePlayUtils, and the back button acts like the system back key.
 */
package com.lorritia.promotion;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorritia.promotion.adapter.WallItemAdapter;
import com.lorritia.promotion.utils.GooglePlayUtils;

public class WallActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener{

	private static final String TAG = WallActivity.class.getSimpleName();

	private ListView lvWalls;
	private WallItemAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_walls);
		findView();
		initVriable();
	}
	
	private void findView(){
		lvWalls = (ListView)findViewById(R.id.lv_walls);
		// The adapter inflates its rows with the application context passed here.
		adapter = new WallItemAdapter(getApplicationContext());
		findViewById(R.id.btn_back).setOnClickListener(this);
	}
	
	private void initVriable(){
		lvWalls.setAdapter(adapter);
		lvWalls.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// No header views are added, so the clicked position is the index into the data center's
		// wall list.
		GooglePlayUtils.gotoGooglePlay(WallActivity.this, adapter.getCurrentUrl(position));
	}

	@Override
	public void onClick(View view) {
		if(view.getId() ==R.id.btn_back){
			onBackPressed();
		}
	}

}
