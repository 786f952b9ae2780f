/*
 * Fills DataCenterOfPromotion from the promotion server's JSON. The store is cleared, then the
 * enable flag, the type, the wall entries and the big ads are read in turn, and the status code
 * last. A missing required field or an unknown type clears the store again.
 */
package com.lorritia.promotion.json;

import com.lorritia.promotion.base.BigAd;
import com.lorritia.promotion.base.DataCenterOfPromotion;
import com.lorritia.promotion.base.PromotionTtype;
import com.lorritia.promotion.base.WallEntity;
import com.lorritia.promotion.log.PromotionLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  解析推广服务器返回的json:
 *  {"code":200, "enable":true, "type":"WALL"|"BIGADS",
 *   "walls":[{"icon", "title", "description", "link"}],
 *   "bigads":[{"feature_graphic", "icon", "title", "description", "screenshots":[...], "link"}]} */
public class PromotionJsonParse {
	private static final String TAG = PromotionJsonParse.class.getSimpleName();

	private static final PromotionJsonParse INSTANCE = new PromotionJsonParse();

	public static PromotionJsonParse getInstance() {
		return INSTANCE;
	}

	/** 填充数据中心; 格式不对时数据中心保持清空(状态不正常) */
	public void parseJson(JSONObject json) {
		DataCenterOfPromotion dataCenter = DataCenterOfPromotion.getInstance();
		// Cleared first so data from an earlier response never mixes in.
		dataCenter.clearData();
		try {
			dataCenter.getBaseEntity().setPromotionEnable(json.getBoolean("enable"));
			// valueOf throws IllegalArgumentException for a name other than WALL or BIGADS, e.g.
			// "BANNER"; it is caught below.
			dataCenter.getBaseEntity().setPromotionTtype(PromotionTtype.valueOf(json.getString("type")));
			// The walls and bigads arrays may be absent and then give empty lists; inside an entry
			// every field, screenshots included, is required.
			JSONArray walls = json.optJSONArray("walls");
			for (int i = 0; walls != null && i < walls.length(); i++) {
				JSONObject wall = walls.getJSONObject(i);
				dataCenter.getWallList().add(new WallEntity(wall.getString("icon"), wall.getString("title"),
						wall.getString("description"), wall.getString("link")));
			}
			JSONArray bigads = json.optJSONArray("bigads");
			for (int i = 0; bigads != null && i < bigads.length(); i++) {
				JSONObject bigad = bigads.getJSONObject(i);
				JSONArray screenShots = bigad.getJSONArray("screenshots");
				List<String> screenShotLinks = new ArrayList<String>();
				for (int j = 0; j < screenShots.length(); j++) {
					screenShotLinks.add(screenShots.getString(j));
				}
				dataCenter.getBigadList().add(new BigAd(bigad.getString("feature_graphic"), bigad.getString("icon"),
						bigad.getString("title"), bigad.getString("description"), screenShotLinks,
						bigad.getString("link")));
			}
			// Read last, so the code is set only when everything before it parsed.
			dataCenter.getStatusMessage().setCode(json.getInt("code"));
		} catch (JSONException e) {
			PromotionLogUtil.e(TAG, e.toString());
			// Drops entries added before the failure and leaves the status at its default code.
			dataCenter.clearData();
		} catch (IllegalArgumentException e) {
			PromotionLogUtil.e(TAG, e.toString());
			dataCenter.clearData();
		}
	}
}
