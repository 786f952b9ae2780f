/*
 * Lets an Activity get one image from a camera app or an image-picking app, then shrinks, rotates
 * and stores it as a PNG file. takePictureFromCamera or takePictureFromAlbum starts the other app
 * for a result. The Activity must pass its onActivityResult arguments, plus the destination file,
 * to handleRootActivityResultIntent. That method does the decoding and saving on a worker thread.
 * Every outcome goes as an ErrorType in a Message to the handler, which closes the progress dialog
 * and then calls the CallBack or shows a toast. The shared filePath field first holds the camera
 * target, then the album source, and finally the output path.
 */
package com.lorritia.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

public class LeyiImagePicker {

	/**
	 * Outcome codes carried in Message.obj to the handler; NONE is the only success case and the
	 * only one that reports a path.
	 */
	public enum ErrorType {
		NONE, NO_CAMERA_DEVICE, NO_CAMERA_APP_FOUND, NO_ALBUM_APP_FOUND, SAVE_IMAGE_FAILED, CANCEL,FORMAT_NOT_SUPPORT
	}

	/**
	 * Called on the handler's looper thread; pictureTaken receives the path of the file written by
	 * handleRootActivityResultIntent.
	 */
	public interface CallBack {
		public void pictureTaken(String filePath);
		public void cancelTakePictrue();
	}

	/**
	 * handleRootActivityResultIntent processes a RESULT_OK result only when its request code is
	 * one of these two.
	 */
	public static final int REQUEST_TAKE_FROM_CAMERA = 10086;
	public static final int REQUEST_TAKE_FROM_ALBUM = 10087;

	/**
	 * Used both as decode bounds and as scale bounds; the setters can change them before a result
	 * is handled.
	 */
	public static final int DEFAULT_MAX_OUTPUT_WIDTH = 800;
	public static final int DEFAULT_MAX_OUTPUT_HEIGHT = 800;

	private Activity rootActivity;
	private Message message;
	private int maxOutputWidth;
	private int maxOutputHeight;
	private ProgressDialog progressDialog;
	private CallBack callback;
	/**
	 * Read by the worker thread; on success it ends up as the output file's path passed to
	 * pictureTaken.
	 */
	private String filePath = "";

	/**
	 * Created without an explicit Looper, so it runs on the looper of the thread that builds the
	 * picker, normally the UI thread, where dialog and callback work belongs.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Errors sent before any result arrive with no dialog showing, hence the null check.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			ErrorType errorType = (ErrorType) msg.obj;
			switch (errorType) {
			case NONE:
				callback.pictureTaken(filePath);
				break;
			case NO_CAMERA_DEVICE:
				PhoneUtils.showToast(rootActivity, R.string.msg_no_camera);
				break;
			case NO_CAMERA_APP_FOUND:
				PhoneUtils.showToast(rootActivity, R.string.msg_no_camera_app);
				break;
			case NO_ALBUM_APP_FOUND:
				PhoneUtils.showToast(rootActivity, R.string.msg_no_album_app);
				break;
			case SAVE_IMAGE_FAILED:
				PhoneUtils.showToast(rootActivity, R.string.msg_save_image_error);
				break;
			case CANCEL:
				callback.cancelTakePictrue();
				break;
			case FORMAT_NOT_SUPPORT:
				PhoneUtils.showToast(rootActivity, R.string.msg_format_not_support);
				break;
			default:
				break;
			}
			return true;
		}
	});

	public LeyiImagePicker(Activity activity, CallBack callback) {
		this.rootActivity = activity;
		this.callback = callback;
		this.maxOutputWidth = DEFAULT_MAX_OUTPUT_WIDTH;
		this.maxOutputHeight = DEFAULT_MAX_OUTPUT_HEIGHT;
	}

	/**
	 * The path is stored first because the camera result carries no path;
	 * handleRootActivityResultIntent reads filePath to find the image. Failures are reported
	 * asynchronously through the handler, not thrown.
	 */
	public void takePictureFromCamera(File outFile) {
		filePath = outFile.getAbsolutePath();
		if (PhoneUtils.hasSystemFeature(rootActivity, PackageManager.FEATURE_CAMERA)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (PhoneUtils.resolveActivity(rootActivity, intent)) {
				// Asks the camera app to write the full image to outFile through a file URI.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
				intent = Intent.createChooser(intent, "Choose photo from camera");
				rootActivity.startActivityForResult(intent, REQUEST_TAKE_FROM_CAMERA);
			} else {
				message = handler.obtainMessage();
				message.obj = ErrorType.NO_CAMERA_APP_FOUND;
				handler.sendMessage(message);
			}
		} else {
			message = handler.obtainMessage();
			message.obj = ErrorType.NO_CAMERA_DEVICE;
			handler.sendMessage(message);
		}
	}

	/**
	 * No path is stored here; handleRootActivityResultIntent resolves it from the result Intent's
	 * data URI.
	 */
	public void takePictureFromAlbum() {
		final Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		Intent destIntent = Intent.createChooser(intent, "Choose photo from album");
		if (PhoneUtils.resolveActivity(rootActivity, destIntent)) {
			rootActivity.startActivityForResult(destIntent, REQUEST_TAKE_FROM_ALBUM);
		} else {
			message = handler.obtainMessage();
			message.obj = ErrorType.NO_ALBUM_APP_FOUND;
			handler.sendMessage(message);
		}

	}

	/**
	 * Call from the Activity's onActivityResult. With RESULT_OK and an unknown request code
	 * nothing is sent, so no callback fires.
	 */
	public void handleRootActivityResultIntent(int requestCode, int resultCode, final Intent resultIntent, final File outFile) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_TAKE_FROM_ALBUM || requestCode == REQUEST_TAKE_FROM_CAMERA) {
				// Shown on the calling thread before the worker starts; the handler dismisses it
				// for every outcome the worker sends.
				progressDialog = ProgressDialog.show(rootActivity, "", "Waiting...");
				new Thread(new Runnable() {
					@Override
					public void run() {
						int orientation = 0;
						if (requestCode == REQUEST_TAKE_FROM_ALBUM) {
							Uri uri = resultIntent.getData();
							// A picker returning OK without a URI is treated as a cancel.
							if (uri == null) {
								message = handler.obtainMessage();
								message.obj = ErrorType.CANCEL;
								handler.sendMessage(message);
								return;
							}
							filePath = BitmapUtils.getImgPahtFromUri(rootActivity, uri);
							orientation = BitmapUtils.getBitmapOrientation(rootActivity, uri);
						}
						if (requestCode == REQUEST_TAKE_FROM_CAMERA) {
							// The camera app wrote to the path stored by takePictureFromCamera, so
							// orientation is read from that file.
							orientation = BitmapUtils.getBitmapOrientation(filePath);
						}
						Bitmap bitmap = null;
						try {
							// Decode within the bounds, scale, then rotate; any exception in these
							// steps becomes FORMAT_NOT_SUPPORT. filePath switches to outFile only
							// after all three succeed.
							bitmap = BitmapUtils.decodeBitmapFromFile(filePath, maxOutputWidth, maxOutputHeight);
							bitmap = BitmapUtils.scale(bitmap, maxOutputWidth, maxOutputHeight);
							bitmap = BitmapUtils.adjustBitmapOrientation(bitmap, orientation);
							filePath = outFile.getAbsolutePath();
						} catch (Exception e) {
							message = handler.obtainMessage();
							message.obj = ErrorType.FORMAT_NOT_SUPPORT;
							handler.sendMessage(message);
							return;
						}

						try {
							// Android ignores the quality argument for PNG. The bitmap is recycled
							// in finally whether saving succeeds or throws.
							BitmapUtils.save(bitmap, filePath, Bitmap.CompressFormat.PNG, 80);
							message = handler.obtainMessage();
							message.obj = ErrorType.NONE;
							handler.sendMessage(message);
						} catch (IOException e) {
							message = handler.obtainMessage();
							message.obj = ErrorType.SAVE_IMAGE_FAILED;
							handler.sendMessage(message);
						} finally {
							BitmapUtils.recycleBitmap(bitmap);
						}
					}
				}).start();
			}
		} else {
			// Any result that is not RESULT_OK reports CANCEL, whatever its request code.
			message = handler.obtainMessage();
			message.obj = ErrorType.CANCEL;
			handler.sendMessage(message);
		}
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

	/**
	 * The handler reads this field when a message is handled, so a replacement also receives
	 * messages already queued.
	 */
	public void setCallback(CallBack callback) {
		this.callback = callback;
	}
}
