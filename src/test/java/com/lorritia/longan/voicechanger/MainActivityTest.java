package com.lorritia.longan.voicechanger;

import static com.lorritia.longan.voicechanger.TestAudio.idleUntil;
import static com.lorritia.longan.voicechanger.TestAudio.recording;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioRecord;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritia.common.FileUtils;
import com.lorritia.longan.voicechanger.entity.InfoEntity;
import com.lorritia.longan.voicechanger.utils.VoiceChangerFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;

    private MainActivity start(InfoEntity... saved) {
        if (saved.length > 0) {
            VoiceChangerFileUtils.savaSerializableListData(RuntimeEnvironment.getApplication(), Arrays.asList(saved));
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @After
    public void stopPlaying() throws InterruptedException {
        TestAudio.pauseAndAwaitThreads(controller);
    }

    private static ListView list(MainActivity activity) {
        return (ListView) activity.findViewById(R.id.listview_recodes);
    }

    private static void tap(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsEmptyListLabelAndHiddenGift() {
        MainActivity activity = start();

        assertEquals(0, list(activity).getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textView_recordTimes).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_record).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.img_jumpto_web).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void recordCountsSecondsThenListsAndOpensTheRecording() throws Exception {
        ByteArrayOutputStream given = new ByteArrayOutputStream();
        Random random = new Random(7);
        AtomicLong reads = new AtomicLong();
        boolean[] stopped = new boolean[2];
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                byte[] voice = new byte[size - size % 2];   // whole 16-bit frames, as a microphone gives
                random.nextBytes(voice);
                System.arraycopy(voice, 0, data, offset, voice.length);
                given.write(voice, 0, voice.length);
                reads.incrementAndGet();
                try {
                    Thread.sleep(2);   // a read waits for the sound, as on a device
                    for (int i = 0; i < 100 && reads.get() > 3 && !stopped[0]; i++) {
                        Thread.sleep(10);   // the 4th read is going on when the user stops
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                stopped[1] |= record.getState() != AudioRecord.STATE_INITIALIZED;
                return voice.length;
            }
        });
        MainActivity activity = start();
        TextView label = (TextView) activity.findViewById(R.id.textView_recordTimes);

        activity.findViewById(R.id.img_record).performClick();
        assertEquals("00 : 00", label.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00 : 02", label.getText().toString());
        for (int i = 0; i < 500 && reads.get() < 4; i++) {
            Thread.sleep(10);
        }
        activity.findViewById(R.id.img_record).performClick();
        stopped[0] = true;
        idleUntil(() -> list(activity).getCount() == 1);
        assertFalse("released during a read", stopped[1]);

        InfoEntity entity = (InfoEntity) list(activity).getAdapter().getItem(0);
        assertEquals(2, entity.getTimeLength());
        assertEquals(0, entity.getEffectionPosition());
        assertEquals(1f, entity.getSpeed(), 0);
        assertEquals(1f, entity.getPitch(), 0);
        File file = new File(entity.getFilePath());
        assertEquals("VoiceChanger", file.getParentFile().getName());
        assertTrue(file.getName().endsWith(".raw"));
        assertArrayEquals(given.toByteArray(), Files.readAllBytes(file.toPath()));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(VoiceRecordDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(entity.getFilePath(), ((InfoEntity) detail.getSerializableExtra("data")).getFilePath());
    }

    /** A microphone that another app holds, while busy: the recorder fails to initialize. */
    @Implements(AudioRecord.class)
    public static class ShadowBusyMicrophone {
        static boolean busy;

        @Implementation
        protected static int native_get_min_buff_size(int rate, int channels, int format) {
            return 3584;
        }

        @Implementation
        protected int native_setup(Object record, Object attributes, int[] rate, int mask, int indexMask, int format,
                int size, int[] session, Parcel source, long nativeRecord, int history, int flags) {
            return busy ? AudioRecord.ERROR : AudioRecord.SUCCESS;
        }
    }

    @Test
    @Config(shadows = ShadowBusyMicrophone.class)
    public void busyMicrophoneOrUnwritableFolderDoesNotCrash() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        MainActivity activity = start();
        View record = activity.findViewById(R.id.img_record);
        ShadowBusyMicrophone.busy = true;
        record.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00 : 00", ((TextView) activity.findViewById(R.id.textView_recordTimes)).getText().toString());

        // the folder of the recordings is a file: the recording cannot be written
        ShadowBusyMicrophone.busy = false;
        File folder = FileUtils.getExtStorageMusicFile("VoiceChanger", "").getAbsoluteFile();
        assertTrue(folder.delete() && folder.createNewFile());
        record.performClick();
        Thread.sleep(100);
        record.performClick();
        TestAudio.pauseAndAwaitThreads(controller);
        Thread.setDefaultUncaughtExceptionHandler(handler);
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void tapSelectsSecondTapPlaysLoopingThirdStops() throws Exception {
        MainActivity activity = start(recording("a", 8820, 0, 1, 1), recording("b", 8820, 3, 1.6f, 1));
        AtomicLong played = TestAudio.listen();

        tap(list(activity), 1);
        Thread.sleep(100);
        assertEquals(0, played.get());
        tap(list(activity), 1);
        idleUntil(() -> played.get() > 4 * 8820);
        tap(list(activity), 1);
        Thread.sleep(100);
        long stoppedAt = played.get();
        Thread.sleep(100);
        assertEquals(stoppedAt, played.get());
    }

    @Test
    public void editRevealsDeleteWhichRemovesFileAndRow() throws Exception {
        InfoEntity first = recording("first", 100, 0, 1, 1);
        InfoEntity last = recording("last", 100, 0, 1, 1);
        MainActivity activity = start(first, last);
        ListView list = list(activity);
        tap(list, 1);

        activity.findViewById(R.id.img_edit).performClick();
        View row = list.getChildAt(1);
        assertEquals(row.findViewById(R.id.relativeLayout_item_right).getWidth(), row.getScrollX());
        assertTrue(row.getScrollX() > 0);
        row.findViewById(R.id.textview_delete).performClick();

        assertFalse(new File(last.getFilePath()).exists());
        assertTrue(new File(first.getFilePath()).exists());
        assertEquals(1, list.getCount());
        assertEquals(0, row.getScrollX());
        // the last row went: the one before it is selected now
        AtomicLong played = TestAudio.listen();
        tap(list, 0);
        idleUntil(() -> played.get() > 0);
    }

    @Test
    public void listIsSavedOnStopAndReadBackWhole() throws Exception {
        InfoEntity entity = recording("kept", 2 * 88200, 5, 1.3f, 1.5f);
        start(entity, recording("gone", 100, 0, 1, 1));
        ListView list = list(controller.get());
        tap(list, 1);
        controller.get().findViewById(R.id.img_edit).performClick();
        list.getChildAt(1).findViewById(R.id.textview_delete).performClick();
        controller.pause().stop().destroy();

        MainActivity again = start();
        assertEquals(1, list(again).getCount());
        InfoEntity read = (InfoEntity) list(again).getAdapter().getItem(0);
        assertEquals(entity.getFilePath(), read.getFilePath());
        assertEquals(entity.getTime(), read.getTime());
        assertEquals(entity.getDate("."), read.getDate("."));
        assertEquals(5, read.getEffectionPosition());
        assertEquals(1.3f, read.getSpeed(), 0);
        assertEquals(1.5f, read.getPitch(), 0);
        // its row shows its time, date, length and effect
        View row = list(again).getChildAt(0);
        assertEquals(entity.getTime(), ((TextView) row.findViewById(R.id.textView_time)).getText().toString());
        assertEquals(entity.getDate("."), ((TextView) row.findViewById(R.id.textView_date)).getText().toString());
        assertEquals("2S", ((TextView) row.findViewById(R.id.textView_timeLength)).getText().toString());
        ImageView effect = (ImageView) row.findViewById(R.id.imageView_effection);
        assertEquals(R.drawable.effection_choosed_6, shadowOf(effect.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void missingOrUnreadableSavedListStartsEmpty() throws Exception {
        assertNull(VoiceChangerFileUtils.getSerializableListData(RuntimeEnvironment.getApplication()));
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("record_list.data", 0)) {
            out.write("not a list".getBytes());
        }
        assertEquals(0, list(start()).getCount());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws InterruptedException {
        MainActivity activity = start();

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(activity.getString(R.string.toast_press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        Thread.sleep(2100);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webUrlIsOneOfTheList() {
        assertTrue(Arrays.asList(Constant.WEB_URL).contains(Constant.getWebUrl()));
    }
}
