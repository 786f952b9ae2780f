/*
 * Stores the recording list and exports recordings. The list is written and read as one serialized
 * ArrayList in private app storage. PcmToWav streams a raw 16-bit PCM file through Sonic and
 * collects the output in memory through readSonic, then writes it behind a 44-byte WAV header.
 */
package com.lorritia.longan.voicechanger.utils;

import android.content.Context;
import android.media.AudioFormat;

import com.lorritia.longan.voicechanger.data.PublicConstantPool;
import com.lorritia.longan.voicechanger.entity.InfoEntity;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import sonic.Sonic;

public class VoiceChangerFileUtils {
    private static final String LIST_FILE_NAME = "record_list.data";

    //读出保存的录音列表, 没有或读不了时返回null
    @SuppressWarnings("unchecked")
    public static List<InfoEntity> getSerializableListData(Context context) {
        try {
            // A missing file, bad data or a class mismatch all end in the catch and give null, not
            // an empty list.
            ObjectInputStream in = new ObjectInputStream(context.openFileInput(LIST_FILE_NAME));
            try {
                return (List<InfoEntity>) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static void savaSerializableListData(Context context, List<InfoEntity> list) {
        try {
            ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(LIST_FILE_NAME, Context.MODE_PRIVATE));
            try {
                // Copied into an ArrayList so the stored object, and what is read back, is always
                // that type.
                out.writeObject(new ArrayList<InfoEntity>(list));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //把录音按其音效写成wav: 和VoiceAudioTrack播放的一样, 经Sonic变速, 以采样率*pitch播放
    public static boolean PcmToWav(InfoEntity entity, File wavFile) {
        int channels = PublicConstantPool.CHANNEL_OUT_CONFIG == AudioFormat.CHANNEL_OUT_STEREO ? 2 : 1;
        // The header rate is scaled by pitch, so playback also speeds up by pitch, and the Sonic
        // speed is divided by pitch to undo that. With pitch 2 and speed 1, Sonic runs at 0.5 and
        // doubles the length, then the doubled rate halves it again: same duration, higher pitch.
        int sampleRate = (int) (PublicConstantPool.SAMPLE_RATE_INHz * entity.getPitch());
        Sonic sonic = new Sonic(PublicConstantPool.SAMPLE_RATE_INHz, channels);
        sonic.setSpeed(entity.getSpeed() / entity.getPitch());
        // Held in memory because the header needs the data size before any sample is written.
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            InputStream in = new FileInputStream(entity.getFilePath());
            try {
                int res;
                while ((res = in.read(buffer)) > 0) {
                    sonic.writeBytesToStream(buffer, res);
                    readSonic(sonic, data);
                }
            } finally {
                in.close();
            }
            // Pushes out the samples Sonic still buffers after the input ends; without it the tail
            // of the recording would be lost.
            sonic.flushStream();
            readSonic(sonic, data);

            DataOutputStream out = new DataOutputStream(new FileOutputStream(wavFile));
            try {
                out.writeBytes("RIFF");
                // WAV fields are little-endian while DataOutputStream writes big-endian, hence
                // reverseBytes; 36 plus the data length is the RIFF size, which is the 44-byte
                // header less its first 8 bytes, plus the data.
                out.writeInt(Integer.reverseBytes(36 + data.size()));
                out.writeBytes("WAVEfmt ");
                out.writeInt(Integer.reverseBytes(16));
                out.writeShort(Short.reverseBytes((short) 1));//PCM
                out.writeShort(Short.reverseBytes((short) channels));
                out.writeInt(Integer.reverseBytes(sampleRate));
                // Byte rate and block align count 2 bytes per sample per channel, matching the 16
                // bits per sample written below.
                out.writeInt(Integer.reverseBytes(sampleRate * channels * 2));
                out.writeShort(Short.reverseBytes((short) (channels * 2)));
                out.writeShort(Short.reverseBytes((short) 16));
                out.writeBytes("data");
                out.writeInt(Integer.reverseBytes(data.size()));
                data.writeTo(out);
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void readSonic(Sonic sonic, ByteArrayOutputStream data) {
        // Sonic counts samples per channel, so bytes are samples times 2 times channels: 1000
        // stereo samples give 4000 bytes.
        int bytes = sonic.samplesAvailable() * 2 * sonic.getNumChannels();
        if (bytes > 0) {
            byte[] changed = new byte[bytes];
            sonic.readBytesFromStream(changed, bytes);
            data.write(changed, 0, bytes);
        }
    }
}
