package com.lorritia.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Build;
import android.support.v4.app.FragmentActivity;

import com.lorritia.common.fragment.FragmentUtils;
import com.lorritia.common.fragment.SupportFragmentUtils;
import com.lorritia.common.log.LogUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The common library's calls, made from an Activity as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** What the last chooser that was started offers. */
    private Intent chosen() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void feedbackMailsAppAndDeviceDetailsAndRecommendShares() {
        assertTrue(FeedbackUtils.feedBack(activity, "Voice Changer"));
        Intent mail = chosen();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + FeedbackUtils.TO_EMAIL, mail.getDataString());
        assertEquals("Voice Changer", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("ID: com.lorritia.longan.voicechanger\r\nDevice: " + Build.MODEL + "\r\nApp version: 1.0"));

        FeedbackUtils.recommendToFriends(activity, "Try it");
        Intent share = chosen();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Try it", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void ratingOpensThisAppOnGooglePlay() {
        RatingUtils.getRating(activity);
        Intent rate = chosen();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.lorritia.longan.voicechanger", rate.getDataString());
    }

    @Test
    public void fileUtilsMakesFoldersAndCopiesAndDeletes() throws Exception {
        File folder = FileUtils.getExtStoragePicturesFolder("Test");
        assertTrue(folder.isDirectory());
        File file = FileUtils.getExtStorageDownloadsFile("Test", "a.txt");
        assertEquals("Download", file.getParentFile().getParentFile().getName());
        Files.write(file.toPath(), "voice".getBytes());
        FileUtils.createNoMediaFile(folder.getPath());
        assertTrue(new File(folder, ".nomedia").exists());

        File copy = new File(folder, "sub/b.txt");
        copy.getParentFile().mkdirs();
        assertTrue(FileUtils.copyFile(file, copy));
        assertArrayEquals("voice".getBytes(), Files.readAllBytes(copy.toPath()));
        assertFalse(FileUtils.copyFile(new File(folder, "missing"), copy));
        FileUtils.delteFile(file.getPath());
        assertFalse(file.exists());

        assertTrue(FileUtils.deleteFileInDirectory(folder.getPath()));
        assertTrue(folder.exists());
        assertEquals(0, folder.list().length);
        new File(folder, "c").mkdir();
        assertTrue(FileUtils.deleteFolder(folder.getPath()));
        assertFalse(folder.exists());
        assertTrue(FileUtils.deleteFolder(folder.getPath()));
        assertFalse(FileUtils.deleteFileInDirectory(folder.getPath()));
    }

    @Test
    public void resourcesUtilsMapsDrawableNamesAndIds() {
        int id = com.lorritia.longan.voicechanger.R.drawable.effection_choosed_3;
        assertEquals(id, ResourcesUtils.getDrawableId(activity, "effection_choosed_", 3));
        assertEquals(id, ResourcesUtils.getDrawableId(activity, "effection_", "choosed_3"));
        assertEquals("effection_choosed_3", ResourcesUtils.getDrawableName(activity, id));
    }

    @Test
    public void matrixUtilsReadsScaleAndTranslation() {
        Matrix matrix = new Matrix();
        matrix.setScale(2, 3);
        matrix.postTranslate(5, 7);
        assertEquals(2, MatrixUtils.getScaleX(matrix), 0);
        assertEquals(3, MatrixUtils.getScaleY(matrix), 0);
        assertEquals(5, MatrixUtils.getTranslationX(matrix), 0);
        assertEquals(7, MatrixUtils.getTranslationY(matrix), 0);
    }

    @Test
    public void fragmentUtilsShowAndHide() {
        FragmentManager manager = activity.getFragmentManager();
        Fragment first = new Fragment();
        Fragment second = new Fragment();
        manager.beginTransaction().add(android.R.id.content, first).add(android.R.id.content, second).commit();

        FragmentUtils.hideFragment(manager, first, second);
        manager.executePendingTransactions();
        assertTrue(first.isHidden() && second.isHidden());
        FragmentUtils.showFragment(manager, false, first);
        manager.executePendingTransactions();
        assertFalse(first.isHidden());
        FragmentUtils.showFragment(manager, true, first, second);
        manager.executePendingTransactions();
        assertTrue(first.isHidden() && !second.isHidden());
        assertEquals(1, manager.getBackStackEntryCount());
    }

    @Test
    public void supportFragmentUtilsAddShowAndHide() {
        android.support.v4.app.FragmentManager manager =
                Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        android.support.v4.app.Fragment fragment = new android.support.v4.app.Fragment();

        SupportFragmentUtils.addFragment(manager, android.R.id.content, fragment, "voice");
        manager.executePendingTransactions();
        assertSame(fragment, manager.findFragmentByTag("voice"));
        SupportFragmentUtils.hideFragment(manager, fragment);
        manager.executePendingTransactions();
        assertTrue(fragment.isHidden());
        SupportFragmentUtils.showFragment(manager, false, fragment);
        manager.executePendingTransactions();
        assertFalse(fragment.isHidden());
    }

    @Test
    public void logUtilLogsOnlyInDebug() {
        LogUtil.i("VoiceChanger", "shown");
        LogUtil.setCurrentMode(LogUtil.Mode.PUBLISH);
        LogUtil.e("VoiceChanger", "hidden");
        LogUtil.setCurrentMode(LogUtil.Mode.DEBUG);

        assertEquals(1, ShadowLog.getLogsForTag("VoiceChanger").size());
        assertEquals("shown", ShadowLog.getLogsForTag("VoiceChanger").get(0).msg);
    }
}
