/*
 * Drives the recording detail screen under Robolectric. Each test writes a one-second 440 Hz tone
 * recording with TestAudio and opens the screen through the main list's detail button, as the app
 * does. It then acts on the screen and checks what plays, what is saved or shared, and what the
 * list gets back. Playback is measured by counting the bytes handed to the shadow AudioTrack
 * listener. Background work is awaited with idleUntil, which advances the main looper while the
 * app's threads run. The teardown pauses the detail screen and joins the app's threads, so no
 * playback leaks into the next test.
 */
package com.lorritia.longan.voicechanger;

import static com.lorritia.longan.voicechanger.TestAudio.idleUntil;
import static com.lorritia.longan.voicechanger.TestAudio.recording;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorritia.longan.voicechanger.data.PublicConstantPool;
import com.lorritia.longan.voicechanger.entity.InfoEntity;
import com.lorritia.longan.voicechanger.utils.VoiceChangerFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecordDetailActivityTest {
    /**
     * 88200 bytes of 16-bit mono at 44100 Hz is one second of tone, so recording() stores a time
     * length of 88200 / 88200 = 1.
     */
    private static final int BYTES = 88200;

    /**
     * Kept so backHandsTheChangedEffectToTheList can deliver the detail screen's result back to
     * the list that started it.
     */
    private MainActivity main;
    /**
     * Null when a test never calls open; pauseAndAwaitThreads then skips the pause and only joins
     * threads.
     */
    private ActivityController<VoiceRecordDetailActivity> detail;

    /** Opens the recording's detail screen from the main list, as the app does. */
    private VoiceRecordDetailActivity open(InfoEntity entity) {
        // The list is saved before MainActivity is built, so the list shows this one entity at row
        // 0, which the click below relies on.
        VoiceChangerFileUtils.savaSerializableListData(RuntimeEnvironment.getApplication(), Arrays.asList(entity));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the list adapter fill and lay out its rows before a child view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) main.findViewById(R.id.listview_recodes)).getChildAt(0)
                .findViewById(R.id.imageView_showDetial).performClick();
        // The screen is started for a result, but Robolectric does not launch it, so the test
        // takes the intent and builds the activity itself.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        detail = Robolectric.buildActivity(VoiceRecordDetailActivity.class, intent).setup();
        return detail.get();
    }

    /**
     * Runs after every test, failed ones too, so a still-playing thread cannot write into the next
     * test's audio listener.
     */
    @After
    public void stopPlaying() throws InterruptedException {
        TestAudio.pauseAndAwaitThreads(detail);
    }

    /**
     * Gives the resource id the ImageView's drawable was made from; the tests read the play
     * button's state and the chosen effect from these ids.
     */
    private static int image(Activity activity, int id) {
        return image(activity.getWindow().getDecorView(), id);
    }

    private static int image(View view, int id) {
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Plays once from the start and gives the bytes played. */
    private static long playOnce(VoiceRecordDetailActivity activity) throws InterruptedException {
        return playOnce(activity, new ArrayList<>());
    }

    /** The same, keeping each write in writes. */
    private static long playOnce(VoiceRecordDetailActivity activity, List<byte[]> writes) throws InterruptedException {
        // The screen starts playing as it opens, so a short wait and an idle let that start and
        // post its button change before the state is read.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        // The stop image means playback is still running; clicking once stops it, so the next
        // click starts a fresh play from the start instead of stopping.
        if (image(activity, R.id.imageview_play) == R.drawable.btn_record_stop) {
            activity.findViewById(R.id.imageview_play).performClick();
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Registered only now, so this counter sees only the bytes of the play started next, not
        // those of earlier playback.
        AtomicLong played = TestAudio.listen(writes);
        activity.findViewById(R.id.imageview_play).performClick();
        // A play is over when the button shows the play image again; idleUntil fails the test
        // after about 500 rounds of 10 ms.
        idleUntil(() -> image(activity, R.id.imageview_play) == R.drawable.btn_record_play);
        return played.get();
    }

    /** The save button, beside the play button, each under its word. */
    private static void save(Activity activity) {
        // Climbs two parents from the play button to the button row, whose second child holds the
        // save button first; a layout change there breaks this lookup.
        ViewGroup row = (ViewGroup) activity.findViewById(R.id.imageview_play).getParent().getParent();
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
    }

    @Test
    public void showsTheRecordingAndPlaysAtOnce() throws Exception {
        // Listening starts before the screen opens, so the automatic play on open is counted.
        AtomicLong played = TestAudio.listen();
        // Effect index 2 is the third preset, so the header is expected to show
        // effection_choosed_3.
        InfoEntity entity = recording("detail", BYTES, 2, 1, 1);
        VoiceRecordDetailActivity activity = open(entity);

        assertEquals(entity.getTime(), ((TextView) activity.findViewById(R.id.textView_time)).getText().toString());
        assertEquals(entity.getDate("/"), ((TextView) activity.findViewById(R.id.textView_date)).getText().toString());
        assertEquals(R.drawable.effection_choosed_3, image(activity, R.id.imageView_effection));
        idleUntil(() -> image(activity, R.id.imageview_play) == R.drawable.btn_record_play);
        // The automatic play gives the whole second within 5 percent, that is 88200 ± 4410 bytes.
        assertEquals(BYTES, played.get(), BYTES * 0.05);
        assertEquals(BYTES, playOnce(activity), BYTES * 0.05);
    }

    @Test
    public void presetChangesImageMarkSpeedAndPitchOfWhatPlays() throws Exception {
        VoiceRecordDetailActivity activity = open(recording("preset", BYTES, 0, 1, 1));
        GridView grid = (GridView) activity.findViewById(R.id.gridView_effection);

        // Choosing position 3 marks the fourth preset in both the header and its own grid cell,
        // while cell 0 keeps its plain image.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(R.drawable.effection_choosed_4, image(activity, R.id.imageView_effection));
        assertEquals(R.drawable.effection_choosed_4,
                shadowOf(((ImageView) grid.getChildAt(3)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.effection_1,
                shadowOf(((ImageView) grid.getChildAt(0)).getDrawable()).getCreatedFromResId());
        // The row's first value is the speed and the second the pitch: fewer samples at higher
        // speed, and a rate scaled by pitch, give BYTES * pitch / speed bytes.
        float[] params = PublicConstantPool.VOICE_EFFECT_PARAMS[3];
        // Writes arrive from the app's playback thread while the test thread reads the list, hence
        // a concurrent list.
        List<byte[]> writes = new CopyOnWriteArrayList<>();
        assertEquals(BYTES * params[1] / params[0], playOnce(activity, writes), BYTES * 0.005);
        // whole 16-bit frames only, still the 440 Hz tone
        ByteArrayOutputStream voice = new ByteArrayOutputStream();
        for (byte[] write : writes) {
            // An odd-length write would split a 16-bit sample between two writes.
            assertEquals(0, write.length % 2);
            voice.write(write);
        }
        // Zero crossings of the joined writes, read at 44100 Hz, must still find 440 Hz within 10
        // Hz.
        assertEquals(440, TestAudio.frequency(voice.toByteArray(), 44100), 10);
    }

    @Test
    public void customSlidersChangeWhatPlaysAndHideCloses() throws Exception {
        VoiceRecordDetailActivity activity = open(recording("custom", BYTES, 0, 1, 1));
        GridView grid = (GridView) activity.findViewById(R.id.gridView_effection);
        SeekBar speed = (SeekBar) activity.findViewById(R.id.seekbar_speed);
        SeekBar pitch = (SeekBar) activity.findViewById(R.id.seekbar_pitch);

        // Position 7 opens the custom panel with both sliders at 33.
        grid.performItemClick(grid.getChildAt(7), 7, 7);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearlayout_dialog).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_hide).getVisibility());
        assertEquals(33, speed.getProgress());
        assertEquals(33, pitch.getProgress());
        speed.setProgress(100);
        // setProgress alone does not call onStopTrackingTouch, so the test calls it to apply each
        // value as the end of a drag would.
        activity.onStopTrackingTouch(speed);
        pitch.setProgress(0);
        activity.onStopTrackingTouch(pitch);
        activity.findViewById(R.id.btn_hide).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.linearlayout_dialog).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_hide).getVisibility());

        // speed 2.0, pitch 0.5: a quarter of the samples, played at half the rate
        assertEquals(BYTES / 4, playOnce(activity), BYTES * 0.05);
    }

    @Test
    public void saveWritesTheChangedVoiceAsWav() throws Exception {
        // Effect 6 with speed 0.8 and pitch 0.7, the values the saved header and length are
        // checked against below.
        VoiceRecordDetailActivity activity = open(recording("save", BYTES, 6, 0.8f, 0.7f));
        // the media store of an app of targetSdk 19, which takes a file's path
        List<ContentValues> inserted = new ArrayList<>();
        // Records every insert into the media store, so the test can check the saved file's path;
        // insert returns the given uri unchanged.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { inserted.add(values); return uri; }
            public int delete(Uri uri, String s, String[] a) { return 0; }
            public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
        });

        save(activity);
        // Saving runs off the main thread, and its toast marks the end.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("Saved! ("));
        // The toast reads "Saved! (" + path + ")": substring(8, length - 1) drops the 8-character
        // prefix and the closing parenthesis.
        File wav = new File(toast.substring(8, toast.length() - 1));
        assertEquals("Audio", wav.getParentFile().getName());
        // WAV header fields are little-endian.
        ByteBuffer header = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(header.array(), 0, 4));
        // The RIFF size counts every byte after its own 8-byte tag and length.
        assertEquals(wav.length() - 8, header.getInt(4));
        assertEquals("WAVEfmt ", new String(header.array(), 8, 8));
        // Format 1 is PCM with 1 channel, and the pitch shows as the declared sample rate, 44100
        // scaled by 0.7.
        assertEquals(1, header.getShort(20));
        assertEquals(1, header.getShort(22));
        assertEquals((int) (44100 * 0.7f), header.getInt(24));
        assertEquals(16, header.getShort(34));
        assertEquals("data", new String(header.array(), 36, 4));
        // The data chunk is everything after the 44-byte header.
        assertEquals(wav.length() - 44, header.getInt(40));
        // 88200 * 0.7 / 0.8 = 77175 bytes of samples, within 4410.
        assertEquals(BYTES * 0.7 / 0.8, header.getInt(40), BYTES * 0.05);
        assertEquals(wav.getAbsolutePath(), inserted.get(0).getAsString(MediaStore.Audio.Media.DATA));
    }

    @Test
    public void saveOfAGoneRecordingShowsTheError() throws Exception {
        InfoEntity entity = recording("gone", BYTES, 0, 1, 1);
        VoiceRecordDetailActivity activity = open(entity);
        // The file is deleted after the screen opened, so the screen still holds its path.
        new File(entity.getFilePath()).delete();

        save(activity);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(activity.getString(R.string.msg_save_audio_error), ShadowToast.getTextOfLatestToast());
        // playing it ends at once, and the play button shows so
        assertEquals(0, playOnce(activity));
    }

    @Test
    public void shareHandsTheWavToASendIntent() throws Exception {
        VoiceRecordDetailActivity activity = open(recording("share", BYTES, 0, 1, 1));
        // Earlier started activities are dropped, so the next one found is the share intent.
        shadowOf(activity).clearNextStartedActivities();

        activity.findViewById(R.id.img_share).performClick();
        // The WAV is written in the background before the send intent starts.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        File wav = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("VoiceChanger.wav", wav.getName());
        assertEquals("VoiceChanger", wav.getParentFile().getName());
        // The shared WAV is one second of samples plus its 44-byte header, within 5 percent.
        assertEquals(BYTES + 44, wav.length(), BYTES * 0.05);
    }

    @Test
    public void backHandsTheChangedEffectToTheList() throws Exception {
        VoiceRecordDetailActivity activity = open(recording("back", BYTES, 0, 1, 1));
        GridView grid = (GridView) activity.findViewById(R.id.gridView_effection);
        // Picks the third preset before leaving the screen.
        grid.performItemClick(grid.getChildAt(2), 2, 2);

        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Robolectric does not route results between activities, so the detail screen's result is
        // handed to main against the request main started.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                shadowOf(activity).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) main.findViewById(R.id.listview_recodes);
        InfoEntity entity = (InfoEntity) list.getAdapter().getItem(0);
        assertEquals(2, entity.getEffectionPosition());
        assertEquals(PublicConstantPool.VOICE_EFFECT_PARAMS[2][1], entity.getPitch(), 0);
        // The list row shows the new preset's image and its entity carries that preset's pitch.
        assertEquals(R.drawable.effection_choosed_3, image(list.getChildAt(0), R.id.imageView_effection));
    }
}
