/*
 * Shows a full-screen promotion for one app, taken from the BigAd held by DataCenterOfPromotion:
 * banner, icon, name, description, download button and a row of screenshots. onCreate binds and
 * fills the views and finishes at once if no ad is stored. Screenshots load asynchronously after
 * the first layout pass. Each one is inserted in list order and sized to the row's measured
 * height. Download opens the ad's target link through GooglePlayUtils, and back goes through
 * onBackPressed.
 */
package com.lorritia.promotion;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.lorritia.promotion.base.BigAd;
import com.lorritia.promotion.base.DataCenterOfPromotion;
import com.lorritia.promotion.log.PromotionLogUtil;
import com.lorritia.promotion.utils.GooglePlayUtils;
import com.lorritia.promotion.utils.ImageLoaderFactory;
import com.lorritia.promotion.widget.LYNetworkScreenShotImageView;
import com.lorritia.promotion.widget.LYNetworkScreenShotImageView.OnScreenShotImageViewListener;
import com.lorritia.promotion.widget.WebFrameLayout;

import java.util.List;

public class BigAdActivity extends Activity implements OnClickListener {
	private static final String TAG = BigAdActivity.class.getSimpleName();
	private View layoutRoot;
	private WebFrameLayout layoutTopGraphic;
	private WebFrameLayout layoutIcon;
	private TextView tvAppName;
	private TextView tvDescription;
	private ImageView btnDownload;
	private LinearLayout layoutScreenShot;

	private BigAd bigAd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bigad);

		findView();
		initVriable();
		// Posting to the decor view defers loading until after layout. Scaling needs
		// layoutScreenShot's measured height, which is zero before the first layout pass.
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				loadAppScreenShot();
			}
		});
	}

	private void findView() {
		layoutRoot = findViewById(R.id.layout_bigad_root);
		layoutRoot.setVisibility(View.INVISIBLE);
		layoutTopGraphic = (WebFrameLayout) findViewById(R.id.layout_top_graphic);
		layoutIcon = (WebFrameLayout) findViewById(R.id.layout_web_icon);
		tvAppName = (TextView) findViewById(R.id.tv_app_name);
		tvDescription = (TextView) findViewById(R.id.tv_app_description);
		btnDownload = (ImageView) findViewById(R.id.btn_download);
		layoutScreenShot = (LinearLayout) findViewById(R.id.layout_screen_shot);
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	private void initVriable() {
		layoutRoot.setVisibility(View.VISIBLE);
		bigAd = DataCenterOfPromotion.getInstance().getBigad();
		if(bigAd == null){
			// finish() does not stop onCreate, so the posted runnable still runs; the null check
			// in loadAppScreenShot covers this case.
			finish();
		}else{
			layoutTopGraphic.setAspectRatio(PromotionConfig.WIDTH_OF_TOP_GRAPHIC,
					PromotionConfig.HEIGHT_OF_TOP_GRAPHIC,
					PromotionConfig.REFERENCE_POINT_OF_TOP_GRAPHIC);
			layoutTopGraphic.setImageUrl(bigAd.getFeatureGraphicLink());
			layoutTopGraphic.setScaleType(ScaleType.FIT_XY);
			layoutTopGraphic.setDefaultImageResId(R.drawable.img_default);
			layoutTopGraphic.setErrorImageResId(R.drawable.img_crack);

			layoutIcon.setAspectRatio(PromotionConfig.WIDTH_OF_APP_ICON,
					PromotionConfig.HEIGHT_OF_APP_ICON,
					PromotionConfig.REFERENCE_POINT_OF_APP_ICON);
			layoutIcon.setImageResId(R.drawable.img_icon_default_dark);
			layoutIcon.setImageUrl(bigAd.getIconLink());
			layoutIcon.setDefaultImageResId(R.drawable.img_icon_default_dark);
			layoutIcon.setErrorImageResId(R.drawable.img_crack);

			tvAppName.setText(bigAd.getTitle());
			tvDescription.setText(bigAd.getDescription());

			// The download listener is attached only when an ad exists, so onClick can read bigAd
			// without a null check; back is wired in findView regardless.
			btnDownload.setOnClickListener(this);
		}
	}

	private void loadAppScreenShot() {
		// the activity is already finishing when no ad was available
		if (bigAd == null) {
			return;
		}
		List<String> shotLink = bigAd.getScreenShotLinks();
		for (int i = 0; i < shotLink.size(); i++) {
			loadAppScreenShot(shotLink.get(i), i);
		}
	}

	private void loadAppScreenShot(String url , final int position) {
		// Each screenshot gets its own view, which joins the row only when its bitmap arrives.
		LYNetworkScreenShotImageView imageView = new LYNetworkScreenShotImageView(getApplicationContext());
		imageView.setListener(new OnScreenShotImageViewListener() {
			@Override
			public void onResponse(ImageView imageView , Bitmap bitmap) {
				if(!BigAdActivity.this.isFinishing()){
					int w = bitmap.getWidth();
					int h = bitmap.getHeight();
					int measuredHeight = layoutScreenShot.getMeasuredHeight();
					// Width keeps the bitmap's aspect ratio at the row's height. A 1080x1920
					// bitmap in a 400-pixel-high row gets width 1080*400/1920 = 225.
					int measuredWidth = w*measuredHeight/h;
					
					LayoutParams layoutParams = new LayoutParams(measuredWidth, measuredHeight);
					imageView.setImageBitmap(bitmap);
					// The tag stores the list position, which getAddIndex uses to keep screenshots
					// in order however late they load.
					imageView.setTag(R.id.tag_index, Integer.valueOf(position));
					layoutScreenShot.addView(imageView , getAddIndex(position) , layoutParams);
					adjustScreenShotSpace();
				}
			}
			
			// Margins are recomputed for every child after each insert, because a new arrival can
			// become the first child and must lose its gap.
			private void adjustScreenShotSpace(){
				int childCount = layoutScreenShot.getChildCount();
				View child;
				LayoutParams layoutParams;
				for(int i = 0 ; i < childCount ; i ++){
					child = layoutScreenShot.getChildAt(i);
					layoutParams = (LayoutParams) child.getLayoutParams();
					if(i == 0){
						layoutParams.setMargins(0 , 0, 0, 0);
					}else{
						layoutParams.setMargins(PromotionConfig.SCREEN_SHOT_SPACE , 0, 0, 0);
					}
					child.setLayoutParams(layoutParams);
				}
			}
			
			
			// Returns the index of the first child whose tag exceeds position. With tags [0, 2]
			// present, position 1 goes in at index 1; if no tag is larger, the view is appended.
			private int getAddIndex(int position){
				int childCount = layoutScreenShot.getChildCount();
				View child;
				int p;
				for(int i = 0 ; i < childCount ; i ++){
					child = layoutScreenShot.getChildAt(i);
					p = (Integer)child.getTag(R.id.tag_index);
					if(position < p){
						return i;
					}
				}
				return childCount;
			}
			
			@Override
			public void onErrorResponse(String errorInfo) {
				// A failed screenshot is only logged; no view is added, so the row closes up
				// without a gap.
				PromotionLogUtil.i(TAG , errorInfo);
			}
		});
		
		imageView.setImageUrl(url, ImageLoaderFactory.createImageLoader(getApplicationContext()));
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btn_download) {
			GooglePlayUtils.gotoGooglePlay(this, bigAd.getTargetLink());
		} else if (viewId == R.id.btn_back) {
			onBackPressed();
		}
	}

}
