/*
 * Lets an Activity get one image, either shot by a camera app or picked in a gallery app, runs it
 * through BitmapUtils with the size limits and the image orientation, and saves the result as a
 * PNG in a single output file. takePictureFromCamera and takePictureFromAlbum start the external
 * app with a request code, and the host Activity must pass its onActivityResult on to
 * handleRootActivityResultIntent. That method posts the processing to a Handler, and a successful
 * save comes back as a message to the same Handler, which calls CallBack with the output path. A
 * failed launch, a failed save or a non-OK result reaches CallBack at once, with a null path and
 * an ErrorType.
 */
package com.lorritia.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * 拍照或者从相册选择
 */
@Deprecated
public class ImagePicker {
	/**
	 * These codes are also the Handler's message what values, so they must differ from the other
	 * request codes the host Activity uses.
	 */
	public static final int REQUEST_TAKE_FROM_CAMERA = 10086;
	public static final int REQUEST_TAKE_FROM_ALBUM = 10087;
	public static final int DEFAULT_MAX_OUTPUT_WIDTH = 800;
	public static final int DEFAULT_MAX_OUTPUT_HEIGHT = 800;
	/**
	 * Receives both the camera capture and the processed result, so it must be set through a
	 * constructor or setOutputFile before a camera launch or any result handling.
	 */
	private File outputFile;
	private Activity rootActivity;
	private int maxOutputWidth;
	private int maxOutputHeight;
	private CallBack callback;

	public interface CallBack {
		void pictureTaken(String filepath, Source from, ErrorType errorType);
	}

	public enum Source {
		CAMERA(0), ALBUM(1);
		/**
		 * setValue can change it, so the 0 and 1 given to the constants are not fixed.
		 */
		private int value;

		private Source(int value) {
			this.setValue(value);
		}

		public int getValue() {
			return value;
		}

		public void setValue(int value) {
			this.value = value;
		}
	}

	public enum ErrorType {
		NONE, NO_CAMERA_DEVICE, NO_CAMERA_APP_FOUND, NO_ALBUM_APP_FOUND, SAVE_IMAGE_FAILED, CANCEL,
	}

	public File getOutputFile() {
		return outputFile;
	}

	public void setOutputFile(File outputFile) {
		this.outputFile = outputFile;
	}

	public ImagePicker(Activity rootActivity, File outputFile,
			CallBack callback) {
		this.rootActivity = rootActivity;
		this.outputFile = outputFile;
		this.callback = callback;
		this.maxOutputWidth = DEFAULT_MAX_OUTPUT_WIDTH;
		this.maxOutputHeight = DEFAULT_MAX_OUTPUT_HEIGHT;
	}

	public ImagePicker(Activity rootActivity, CallBack callback) {
		// Leaves outputFile null, so setOutputFile must be called before the picker is used.
		this(rootActivity, null, callback);
	}

	public void takePictureFromCamera() {
		// Check if camera exist
		if (rootActivity.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			// Try to take a picture with camera app
			Intent takePictureIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			if (takePictureIntent.resolveActivity(rootActivity
					.getPackageManager()) != null) {
				// The camera app writes its image straight into outputFile, and the result intent
				// is not read for camera requests.
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(outputFile));
				rootActivity.startActivityForResult(takePictureIntent,
						REQUEST_TAKE_FROM_CAMERA);
			} else {
				callback.pictureTaken(null, Source.CAMERA,
						ErrorType.NO_CAMERA_APP_FOUND);
			}
		} else {
			callback.pictureTaken(null, Source.CAMERA,
					ErrorType.NO_CAMERA_DEVICE);
		}
	}

	public void takePictureFromAlbum() {
		Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK);
		pickPhotoIntent.setType("image/*");
		if (pickPhotoIntent.resolveActivity(rootActivity.getPackageManager()) != null) {
			rootActivity.startActivityForResult(pickPhotoIntent,
					REQUEST_TAKE_FROM_ALBUM);
		} else {
			callback.pictureTaken(null, Source.ALBUM,
					ErrorType.NO_ALBUM_APP_FOUND);
		}
	}

	/**
	 * Created with the picker and tied to that thread's Looper, so both the posted processing and
	 * the success callback run on that thread. Messages with any other what value are taken
	 * without calling back.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == REQUEST_TAKE_FROM_CAMERA
					|| msg.what == REQUEST_TAKE_FROM_ALBUM)
				callback.pictureTaken(outputFile.getAbsolutePath(),
						msg.what == REQUEST_TAKE_FROM_CAMERA ? Source.CAMERA
								: Source.ALBUM, ErrorType.NONE);
			return true;
		}
	});

	public void handleRootActivityResultIntent(final int requestCode,
			int resultCode, final Intent resultIntent) {
		// Any non-OK result reports CANCEL with a null source, even for request codes that are not
		// this picker's, while OK results with other codes are ignored.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_TAKE_FROM_CAMERA
					|| requestCode == REQUEST_TAKE_FROM_ALBUM)
				handler.post(new Runnable() {
					@Override
					public void run() {
						int orientation = 0;
						String filepath = null;
						if (requestCode == REQUEST_TAKE_FROM_CAMERA) {
							filepath = outputFile.getAbsolutePath();
							orientation = BitmapUtils
									.getBitmapOrientation(outputFile
											.getAbsolutePath());
						} else {
							// For album picks, the file path and orientation come from the
							// MediaStore row of the returned URI. If the cursor is null or empty,
							// filepath stays null and orientation stays 0.
							Uri selectedImage = resultIntent.getData();
							String[] filePathColumn = {
									MediaStore.Images.Media.DATA,
									MediaStore.Images.Media.ORIENTATION };
							Cursor cursor = MediaStore.Images.Media.query(
									rootActivity.getContentResolver(),
									selectedImage, filePathColumn);
							if (cursor != null) {
								if (cursor.moveToFirst()) {
									orientation = cursor.getInt(cursor
											.getColumnIndexOrThrow(filePathColumn[1]));
									filepath = cursor.getString(cursor
											.getColumnIndexOrThrow(filePathColumn[0]));
								}
								cursor.close();
							}
						}

						Bitmap bitmap = BitmapUtils
								.decodeBitmapFromFile(filepath,
										maxOutputWidth, maxOutputHeight);
						Bitmap bitmap2 = BitmapUtils.scale(bitmap,
								maxOutputWidth, maxOutputHeight);
						// If scale returned a new bitmap, the decoded one is no longer needed and
						// is recycled here.
						if (bitmap != bitmap2) {
							bitmap.recycle();
						}
						bitmap = bitmap2;
						bitmap = BitmapUtils.adjustBitmapOrientation(bitmap,
								orientation);

						try {
							// The result overwrites outputFile, so a camera capture is replaced by
							// its processed copy, and an album pick is written into outputFile.
							BitmapUtils
									.save(bitmap, outputFile.getAbsolutePath(),
											Bitmap.CompressFormat.PNG, 80);
							// Success goes out through the Handler, not as a direct call, so the
							// callback runs only after this Runnable and its finally block have
							// finished.
							handler.sendEmptyMessage(requestCode);
						} catch (IOException e) {
							e.printStackTrace();
							callback.pictureTaken(
									null,
									requestCode == REQUEST_TAKE_FROM_CAMERA ? Source.CAMERA
											: Source.ALBUM,
									ErrorType.SAVE_IMAGE_FAILED);
						} finally {
							// Recycled whether or not the save worked, because the callback gets
							// only a path, never the bitmap.
							if (bitmap != null)
								bitmap.recycle();
						}
					}
				});
		} else
			callback.pictureTaken(null, null, ErrorType.CANCEL);
	}

	public int getMaxOutputWidth() {
		return maxOutputWidth;
	}

	public void setMaxOutputWidth(int maxOutputWidth) {
		this.maxOutputWidth = maxOutputWidth;
	}

	public int getMaxOutputHeight() {
		return maxOutputHeight;
	}

	public void setMaxOutputHeight(int maxOutputHeight) {
		this.maxOutputHeight = maxOutputHeight;
	}

	public CallBack getCallback() {
		return callback;
	}

	public void setCallback(CallBack callback) {
		this.callback = callback;
	}
}
