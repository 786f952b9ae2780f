package com.lorritia.longan.voicechanger;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorritia.common.FileUtils;
import com.lorritia.longan.voicechanger.entity.InfoEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;

/** PCM the tests make, and what the app plays. */
public class TestAudio {
    /** Counts the bytes that the app plays from now on; a write takes its time, as on a device. */
    static AtomicLong listen() {
        // Nobody reads this list, but every write is still kept in it.
        return listen(new ArrayList<>());
    }

    /** The same, keeping each write in writes. */
    static AtomicLong listen(List<byte[]> writes) {
        AtomicLong played = new AtomicLong();
        // Every AudioTrack write reaches this listener, on the thread that writes the track.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            // The app's thread adds here while the test may read, so a list read during playback
            // should be thread-safe.
            writes.add(data);
            played.addAndGet(data.length);
            try {
                // A write that took no time would end playback at once, and the play and stop
                // states could not be seen.
                Thread.sleep(1);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set so the writing thread can still see it.
                Thread.currentThread().interrupt();
            }
        });
        return played;
    }

    /** 16-bit mono PCM of a 440 Hz tone. */
    static byte[] pcm(int bytes) {
        byte[] data = new byte[bytes];
        for (int i = 0; i < bytes / 2; i++) {
            // 8000 stays well inside the short range. At 44100 samples a second, one cycle is
            // about 100 samples.
            short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 44100.0));
            // Little-endian, low byte first. With an odd size, the last byte stays zero.
            data[2 * i] = (byte) s;
            data[2 * i + 1] = (byte) (s >> 8);
        }
        return data;
    }

    /** The frequency of a tone in 16-bit mono PCM played at rate, from its rising zero crossings. */
    static double frequency(byte[] pcm, int rate) {
        int rises = 0;
        for (int i = 2; i + 1 < pcm.length; i += 2) {
            // A rise is a negative sample followed by one at or above zero, which happens once a
            // cycle.
            if ((short) ((pcm[i - 1] << 8) | (pcm[i - 2] & 0xff)) < 0 && (short) ((pcm[i + 1] << 8) | (pcm[i] & 0xff)) >= 0) {
                rises++;
            }
        }
        // Rises per sample times the rate. For example, 88200 bytes is 44100 samples, and 440
        // rises at 44100 give 440 Hz. Under 2 bytes gives NaN.
        return rises * (double) rate / (pcm.length / 2);
    }

    static InfoEntity recording(String name, int bytes, int effect, float speed, float pitch) throws IOException {
        File file = FileUtils.getExtStorageMusicFile("VoiceChanger", name + ".raw");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(pcm(bytes));
        }
        InfoEntity entity = new InfoEntity();
        entity.setCurrentTime();
        // 88200 bytes is one second of 16-bit mono at 44100; whole seconds only, so 44100 bytes
        // gives 0.
        entity.setTimeLength(bytes / 88200);
        entity.setFilePath(file.getAbsolutePath());
        entity.setEffectionPosition(effect);
        entity.setSpeed(speed);
        entity.setPitch(pitch);
        return entity;
    }

    /** Pauses the activity, which stops its player and recorder, and waits for the app's threads to end, so none outlives its test. */
    static void pauseAndAwaitThreads(ActivityController<?> controller) throws InterruptedException {
        if (controller != null) {
            controller.pause();
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                // A thread counts as the app's if any frame is in the app's package. The current
                // thread is skipped because it would wait on itself.
                if (thread != Thread.currentThread() && frame.getClassName().startsWith("com.lorritia.longan.")) {
                    // At most 10 s per thread. The break joins each thread only once.
                    thread.join(10000);
                    break;
                }
            }
        }
        // Runs what the ended threads posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock going on, until the condition holds; the app's threads work meanwhile. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms. The sleep lets the app's threads run, and idleFor moves the
        // looper clock on.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Fails the test if the condition never held within about 5 s.
        assertTrue(condition.getAsBoolean());
    }
}
