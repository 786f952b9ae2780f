/*
 * Holds one recording's details in a serializable bean: when it was made, the chosen effect, its
 * length in seconds, the PCM file path, and the speed and pitch that
 * VoiceChangerFileUtils.PcmToWav applies.
 */
package com.lorritia.longan.voicechanger.entity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 一条录音: 录制时间、长度、文件及其音效
 */
public class InfoEntity implements Serializable {
    /**
     * Kept fixed so lists saved by savaSerializableListData can still be read after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 1L;
    private long currentTime;//录制的时间
    private int effectionPosition;
    private int timeLength;//秒
    private String filePath;//pcm文件
    private float speed;
    private float pitch;

    public void setCurrentTime() {
        currentTime = System.currentTimeMillis();
    }

    public String getTime() {
        // Formats currentTime in the default locale and time zone; before setCurrentTime is called
        // it is 0, the epoch.
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(currentTime));
    }

    public String getDate(String separator) {
        // The separator goes between the fields, so getDate("/") uses the pattern yyyy/MM/dd.
        return new SimpleDateFormat("yyyy" + separator + "MM" + separator + "dd", Locale.getDefault()).format(new Date(currentTime));
    }

    public int getEffectionPosition() {
        return effectionPosition;
    }

    public void setEffectionPosition(int effectionPosition) {
        this.effectionPosition = effectionPosition;
    }

    public int getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(int timeLength) {
        this.timeLength = timeLength;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getPitch() {
        return pitch;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }
}
