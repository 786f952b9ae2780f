/*
 * Fetches promotion settings from a remote server with a Volley GET request, then opens either a
 * wall list screen or a big-ad screen. The initPromotionUnit overloads all end in the
 * three-argument version. That version reuses data already judged usable unless forced; otherwise
 * it clears the shared DataCenterOfPromotion singleton, sends a request whose URL is built from
 * the package name, app version, SDK version and device ID, and parses the JSON reply into that
 * singleton. isPromotionOpened checks the same singleton, so showPromotionUnit acts only after a
 * load that passed that check.
 */
package com.lorritia.promotion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.lorritia.promotion.base.ActionType;
import com.lorritia.promotion.base.DataCenterOfPromotion;
import com.lorritia.promotion.base.PromotionTtype;
import com.lorritia.promotion.json.PromotionJsonParse;
import com.lorritia.promotion.log.PromotionLogUtil;

import java.text.MessageFormat;

import org.json.JSONObject;

/**
 * 推广单元(广告墙、大广告)的加载，显示
 */

public class PromotionSDK {
	
	private static final String TAG = PromotionSDK.class.getSimpleName();

	/**
	 * Placeholders {0} to {4} take, in order, the action name, package name, app version name, SDK
	 * version and device ID, matching the argument order in generateRequestUrl.
	 */
	private static final String OFFICIAL_URL = "https://api.promo-host.example/index.php?action={0}&appid={1}&app_ver={2}&version={3}&did={4}";
	private static final String REQUEST_URL = OFFICIAL_URL;
	private static final String TEST_URL = "http://test.promo-host.example/index.php?action={0}&appid={1}&app_ver={2}&version={3}&did={4}";

	/**
	 * Shared by all calls; built on the first network load from the context passed then, and
	 * reused afterwards.
	 */
	private static RequestQueue mRequestQueue;

	/**
	 *  Callback for the result of loading the promotion data */
	public static interface Callback{
		void loadDataCompleted();
		/**
		 * Receives "Network Error" when the request fails, or "Open the system error" when the
		 * parsed data does not pass isPromotionOpened.
		 */
		void loadDataFailed(String errorMsg);
	}
	
	/**
	 *  初始化推广单元*/
	public static void initPromotionUnit(Context context) {
		initPromotionUnit(context, null);
	}
	
	public static void initPromotionUnit(Context context, final Callback callback){
		initPromotionUnit(context, callback, false);
	}
	/**
	 *  初始化推广单元，及可设置回调事件callback */
	public static void initPromotionUnit(Context context, final Callback callback, boolean forceRequestDataAgain) {
		// When usable data is already held, the callback fires at once, inside this call, and no
		// request is sent.
		if(!forceRequestDataAgain && isPromotionOpened()){
			if(callback!=null){
				callback.loadDataCompleted();
			}
		}else{
			DataCenterOfPromotion.getInstance().clearData();
			if (mRequestQueue == null) {
				mRequestQueue = Volley.newRequestQueue(context);
			}
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, generateRequestUrl(context, ActionType.INFO), null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							PromotionLogUtil.e(TAG, response.toString());
							PromotionJsonParse.getInstance().parseJson(response);
							// The loaded flag must be set before isPromotionOpened runs, because
							// that check requires it.
							DataCenterOfPromotion.getInstance().setDataLoaded(true);
							if (isPromotionOpened()) {
								if(callback!=null){
									callback.loadDataCompleted();
								}
							} else {
								// Clearing the flag makes the next non-forced init send a new
								// request instead of taking the shortcut.
								DataCenterOfPromotion.getInstance().setDataLoaded(false);
								if(callback!=null){
									callback.loadDataFailed("Open the system error");
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							DataCenterOfPromotion.getInstance().setDataLoaded(false);
							if(callback!=null){
								callback.loadDataFailed("Network Error");
							}
							PromotionLogUtil.i(TAG, error.toString());
						}
					});
			mRequestQueue.add(jsonObjectRequest);
			mRequestQueue.start();
		}
	}

	/**
	 * if Promotion unit is opened and type is Wall , skip to WallActivity
	 * if Promotion unit is opened and type is BigAd , skip to BigAdActivity */
	public static void showPromotionUnit(Activity activity){
		// If the promotion is not open, nothing happens and no error is reported.
		if(isPromotionOpened()){
			PromotionTtype promotionTtype = DataCenterOfPromotion.getInstance().getBaseEntity().getPromotionTtype();
			switch (promotionTtype) {
			case WALL:
				Intent intenta = new Intent(activity.getApplicationContext(), WallActivity.class);
				activity.startActivity(intenta);
				break;
			case BIGADS:
				Intent intentb = new Intent(activity.getApplicationContext(), BigAdActivity.class);
				activity.startActivity(intentb);
				break;

			// Any other promotion type opens no screen.
			default:
				break;
			}
		}
	}
	
	private static String generateRequestUrl(Context context, ActionType actionType){
		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();
		// Kept as the app version only when the package lookup throws.
		String version = "1.0.0";
		try {
			PackageInfo pi = packageManager.getPackageInfo(packageName, 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {}
		// The Android ID fills the did parameter.
		String did = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// For example, package com.example.game with versionName 1.2 gives
		// "...&appid=com.example.game&app_ver=1.2&version=" followed by the SDK version and the
		// device ID.
		return MessageFormat.format(REQUEST_URL, actionType.getActionTypeName(), packageName, version, PromotionConfig.SDK_VERSION, did);
	}

	/* determine whether the promotion unit is opened */
	public static boolean isPromotionOpened(){
		DataCenterOfPromotion dataCenterOfPromotion = DataCenterOfPromotion.getInstance();
		// All four must hold: data loaded, status normal, promotion enabled, and at least one wall
		// or big-ad entry; an empty wall list with one big-ad entry still returns true.
		return dataCenterOfPromotion.isDataLoaded() && dataCenterOfPromotion.getStatusMessage().isStatusNormal() 
				&& dataCenterOfPromotion.getBaseEntity().isPromotionEnable() 
				&& (dataCenterOfPromotion.getWallList().size()>0 || dataCenterOfPromotion.getBigadList().size()>0);
	}
}
