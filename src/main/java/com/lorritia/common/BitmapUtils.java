package com.lorritia.common;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

	/** 图片文件EXIF中的方向, 单位度 */
	public static int getBitmapOrientation(String path) {
		int orientation = ExifInterface.ORIENTATION_NORMAL;
		try {
			orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException e) {
			e.printStackTrace();
		}
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			return 90;
		case ExifInterface.ORIENTATION_ROTATE_180:
			return 180;
		case ExifInterface.ORIENTATION_ROTATE_270:
			return 270;
		default:
			return 0;
		}
	}

	/** 媒体库中图片的方向, 单位度 */
	public static int getBitmapOrientation(Activity activity, Uri uri) {
		String value = queryImageColumn(activity, uri, MediaStore.Images.Media.ORIENTATION);
		return value == null ? 0 : Integer.parseInt(value);
	}

	/** 媒体库中图片的文件路径 */
	public static String getImgPahtFromUri(Activity activity, Uri uri) {
		return queryImageColumn(activity, uri, MediaStore.Images.Media.DATA);
	}

	private static String queryImageColumn(Activity activity, Uri uri, String column) {
		String value = null;
		Cursor cursor = activity.getContentResolver().query(uri, new String[] { column }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				value = cursor.getString(cursor.getColumnIndexOrThrow(column));
			}
			cursor.close();
		}
		return value;
	}

	/** 按不小于maxWidth x maxHeight的最大2的幂次采样解码, 读不了时返回null */
	public static Bitmap decodeBitmapFromFile(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 按比例缩小到maxWidth x maxHeight以内, 已在其内时返回原图 */
	public static Bitmap scale(Bitmap bitmap, int maxWidth, int maxHeight) {
		float ratio = Math.min(maxWidth * 1.0f / bitmap.getWidth(), maxHeight * 1.0f / bitmap.getHeight());
		if (ratio >= 1) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * ratio)),
				Math.max(1, (int) (bitmap.getHeight() * ratio)), true);
	}

	/** 按方向(度)转正, 转过时回收原图 */
	public static Bitmap adjustBitmapOrientation(Bitmap bitmap, int orientation) {
		if (orientation % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(orientation);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	public static void save(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		try {
			if (!bitmap.compress(format, quality, out)) {
				throw new IOException("compress failed: " + path);
			}
		} finally {
			out.close();
		}
	}

	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
