package com.lorritia.common;

import static com.lorritia.longan.voicechanger.TestAudio.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** LeyiImagePicker and the deprecated ImagePicker, called from an Activity as a caller would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickerTest {
    private static final Uri ALBUM_IMAGE = Uri.parse("content://media/external/images/media/1");

    private Activity activity;
    private String taken;
    private boolean cancelled;
    private final LeyiImagePicker.CallBack callBack = new LeyiImagePicker.CallBack() {
        public void pictureTaken(String filePath) {
            taken = filePath;
        }

        public void cancelTakePictrue() {
            cancelled = true;
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A 1600 x 1200 JPEG whose EXIF says it is turned by 90 degrees. */
    private File photo(String name) throws IOException {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        return file;
    }

    /** The media store of an app of targetSdk 19: it gives the album image's path and orientation. */
    private static void mediaStore(File image) {
        ContentProvider provider = new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
                MatrixCursor cursor = new MatrixCursor(columns);
                cursor.addRow(new Object[] {MediaStore.Images.Media.DATA.equals(columns[0]) ? image.getAbsolutePath() : 90});
                return cursor;
            }
            public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String s, String[] a) { return 0; }
            public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        provider.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, provider);
    }

    /** An app that handles an intent. */
    private static ResolveInfo app() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "an.app";
        info.activityInfo.name = "an.app.Activity";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        return info;
    }

    private void installCamera() {
        mediaStore(null);
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), app());
    }

    private static void assertUprightPng(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        assertEquals("image/png", options.outMimeType);
        assertEquals(600, options.outWidth);
        assertEquals(800, options.outHeight);
    }

    @Test
    public void cameraPictureIsScaledTurnedUprightAndSavedAsPng() throws Exception {
        installCamera();
        File out = photo("camera.jpg");
        LeyiImagePicker picker = new LeyiImagePicker(activity, callBack);

        picker.takePictureFromCamera(out);
        assertEquals(LeyiImagePicker.REQUEST_TAKE_FROM_CAMERA, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        picker.handleRootActivityResultIntent(LeyiImagePicker.REQUEST_TAKE_FROM_CAMERA, Activity.RESULT_OK, null, out);
        idleUntil(() -> taken != null);

        assertEquals(out.getAbsolutePath(), taken);
        assertUprightPng(taken);
    }

    @Test
    public void albumPictureComesFromTheMediaStore() throws Exception {
        mediaStore(photo("album.jpg"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK).setType("image/*"), app());
        LeyiImagePicker picker = new LeyiImagePicker(activity, callBack);
        File out = new File(activity.getCacheDir(), "picked.png");

        picker.takePictureFromAlbum();
        assertEquals(LeyiImagePicker.REQUEST_TAKE_FROM_ALBUM, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        picker.handleRootActivityResultIntent(LeyiImagePicker.REQUEST_TAKE_FROM_ALBUM, Activity.RESULT_OK, new Intent().setData(ALBUM_IMAGE), out);
        idleUntil(() -> taken != null);

        assertEquals(out.getAbsolutePath(), taken);
        assertUprightPng(taken);
    }

    @Test
    public void eachFailureIsReported() throws Exception {
        LeyiImagePicker picker = new LeyiImagePicker(activity, callBack);
        File out = new File(activity.getCacheDir(), "out.png");

        picker.takePictureFromCamera(out);
        idleUntil(() -> activity.getString(R.string.msg_no_camera).equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        picker.takePictureFromCamera(out);
        idleUntil(() -> activity.getString(R.string.msg_no_camera_app).equals(ShadowToast.getTextOfLatestToast()));
        picker.takePictureFromAlbum();
        idleUntil(() -> activity.getString(R.string.msg_no_album_app).equals(ShadowToast.getTextOfLatestToast()));

        try (FileOutputStream bad = new FileOutputStream(out)) {
            bad.write("not an image".getBytes());
        }
        picker.takePictureFromCamera(out);
        picker.handleRootActivityResultIntent(LeyiImagePicker.REQUEST_TAKE_FROM_CAMERA, Activity.RESULT_OK, null, out);
        idleUntil(() -> activity.getString(R.string.msg_format_not_support).equals(ShadowToast.getTextOfLatestToast()));

        mediaStore(photo("album.jpg"));
        picker.handleRootActivityResultIntent(LeyiImagePicker.REQUEST_TAKE_FROM_ALBUM, Activity.RESULT_OK,
                new Intent().setData(ALBUM_IMAGE), new File(activity.getCacheDir(), "missing/out.png"));
        idleUntil(() -> activity.getString(R.string.msg_save_image_error).equals(ShadowToast.getTextOfLatestToast()));

        picker.handleRootActivityResultIntent(LeyiImagePicker.REQUEST_TAKE_FROM_ALBUM, Activity.RESULT_OK, new Intent(), out);
        idleUntil(() -> cancelled);
        cancelled = false;
        picker.handleRootActivityResultIntent(LeyiImagePicker.REQUEST_TAKE_FROM_CAMERA, Activity.RESULT_CANCELED, null, out);
        idleUntil(() -> cancelled);
        assertEquals(null, taken);
    }

    @Test
    public void deprecatedPickerTakesFromCameraThroughItsCallback() throws Exception {
        installCamera();
        File out = photo("old.jpg");
        Object[] result = new Object[3];
        ImagePicker picker = new ImagePicker(activity, out, (path, from, error) -> {
            result[0] = path;
            result[1] = from;
            result[2] = error;
        });

        picker.takePictureFromCamera();
        assertEquals(ImagePicker.REQUEST_TAKE_FROM_CAMERA, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        picker.handleRootActivityResultIntent(ImagePicker.REQUEST_TAKE_FROM_CAMERA, Activity.RESULT_OK, null);
        idleUntil(() -> result[2] != null);

        assertEquals(ImagePicker.ErrorType.NONE, result[2]);
        assertEquals(ImagePicker.Source.CAMERA, result[1]);
        assertUprightPng((String) result[0]);
        picker.handleRootActivityResultIntent(ImagePicker.REQUEST_TAKE_FROM_CAMERA, Activity.RESULT_CANCELED, null);
        assertEquals(ImagePicker.ErrorType.CANCEL, result[2]);
    }
}
