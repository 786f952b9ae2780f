/*
 * Records microphone audio into a file and then reports the finished recording. startRecording
 * opens an AudioRecord and starts a one-second timer on the Handler, which pushes an elapsed count
 * to the activity. It also spawns a worker that copies raw bytes into the file for as long as
 * isRecording holds. stopRecording clears that flag and cancels the timer. The worker then closes
 * the file, releases the recorder and posts a message back, so CallBack.takeRecord receives an
 * InfoEntity on the thread that built this object.
 */
package com.lorritia.longan.voicechanger.voice;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Message;

import com.lorritia.longan.voicechanger.MainActivity;
import com.lorritia.longan.voicechanger.data.PublicConstantPool;
import com.lorritia.longan.voicechanger.entity.InfoEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class VoiceAudioRecord {
    private static int sampleRateInHz= PublicConstantPool.SAMPLE_RATE_INHz;//采样频率一般共分为22.05KHz 、44.1KHz、48KHz三个等级
    private static int channelConfig= PublicConstantPool.CHANNEL_IN_CONFIG;
    private static int audioFormat=PublicConstantPool.AUDIO_FORMAT;
    private static int delayMillis=1000;
    private int audioSource= PublicConstantPool.AUDIO_SOURCE;
    private int bufferSizeInBytes=0;//用于区分录音读取数据的大小  要比能接收的大小小
    /**
     * Written by the caller's thread and polled by the worker loop; volatile makes the worker see
     * the change when stopRecording clears it.
     */
    private volatile boolean isRecording=false;//是否在录音
    private int timeLength;
    private AudioRecord audioRecord;
    private Handler handler;
    private Handler threadHandler;
    private Runnable runnable;
    private MainActivity context;
    private CallBack callBack;
    private String filePath;

    public VoiceAudioRecord(MainActivity context, CallBack callBack) {
        this.context=context;
        this.callBack=callBack;
        initHandler();
        initRunnable();
    }
    public void startRecording(File outPutFile){
        initVariable();
        filePath=outPutFile.getAbsolutePath();
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        audioRecord=new AudioRecord(audioSource,sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
        // On failure the recorder is released and nothing else starts: no timer, no worker and no
        // callback, so the caller never receives a record.
        if (audioRecord.getState()==AudioRecord.STATE_UNINITIALIZED){
            release();
        }else{
            // The first tick comes after 1000 ms, so timeLength counts whole elapsed seconds;
            // stopping at 2.5 s leaves it at 2.
            handler.postDelayed(runnable, delayMillis);
            audioRecord.startRecording();
            setRecording(true);
            new Thread(new AudioRecordThread()).start();
        }
    }
    private void release(){
        if (audioRecord != null) {
            if (audioRecord.getState()==AudioRecord.STATE_INITIALIZED){
                audioRecord.stop();
            }
            audioRecord.release();
            audioRecord=null;
        }
    }
    public void stopRecording(){
        setRecording(false);
        // Only the timer stops here; the file is finished and the callback fires later, once the
        // worker leaves its loop.
        handler.removeCallbacks(runnable);
    }
    public boolean isRecording() {
        return isRecording;
    }

    public void setRecording(boolean isRecording) {
        this.isRecording = isRecording;
    }
    private void initVariable(){
        timeLength=0;
        setRecording(false);
        context.changeTimeLength(timeLength);
    }
    private void initHandler(){
        handler=new Handler();
        // Created in the constructor, so it is bound to that thread's looper and takeRecord runs
        // there rather than on the worker. The message's what value is never read.
        threadHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                callBack.takeRecord(createRecodeDetail());
                return true;
            }
        });
    }
    private void initRunnable(){
        runnable=new Runnable() {
            @Override
            public void run() {
                timeLength++;
                context.changeTimeLength(timeLength);
                handler.postDelayed(this,delayMillis);
            }
        };
    }
    /**
     * Speed and pitch of 1 and effect position 0 describe an unaltered recording; the duration is
     * the timer's second count.
     */
    private InfoEntity createRecodeDetail(){
        InfoEntity detail=new InfoEntity();
        detail.setCurrentTime();
        detail.setEffectionPosition(0);
        detail.setTimeLength(timeLength);
        detail.setFilePath(filePath);
        detail.setSpeed(1);
        detail.setPitch(1);
        return detail;
    }
    public void writeDateTOFile() {
        // Reads use half the minimum buffer size: a 4096-byte minimum gives 2048-byte chunks. The
        // bytes are written as raw PCM with no header.
        byte[] buffer = new byte[bufferSizeInBytes/2];
        FileOutputStream fos=null;
        try {
            fos = new FileOutputStream(filePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        while (isRecording) {
            int readsize=audioRecord.read(buffer, 0, bufferSizeInBytes/2);
            if (fos != null && AudioRecord.ERROR_INVALID_OPERATION != readsize) {
                try {
                    fos.write(buffer, 0, readsize);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (fos!= null) {
            try {
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    class AudioRecordThread implements Runnable {
        @Override
        public void run() {
            // The file is closed before the recorder is released and the message is sent, so the
            // callback sees a complete file.
            writeDateTOFile();
            release();
            threadHandler.sendEmptyMessage(88);
        }
    }

    public interface CallBack {
        void takeRecord(InfoEntity infoEntity);
    }
}
