/*
 * Plays a recorded PCM file through AudioTrack with speed and pitch changes. Each call to play
 * builds a fresh Sonic and AudioTrack and starts a worker. The worker reads the file in 1024-byte
 * blocks, passes them through Sonic and writes the result to the track, restarting the file while
 * isloop is set. When the worker ends it posts to a Handler on the constructing thread, which
 * releases the track and then calls CompleteListener. Speed and pitch may change mid-play; the
 * worker applies them before its next block.
 */
package com.lorritia.longan.voicechanger.voice;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;

import com.lorritia.longan.voicechanger.data.PublicConstantPool;
import com.lorritia.longan.voicechanger.entity.InfoEntity;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import sonic.Sonic;

public class VoiceAudioTrack {
    private static int sampleRateInHz= PublicConstantPool.SAMPLE_RATE_INHz;//采样频率一般共分为22.05KHz 、44.1KHz、48KHz三个等级
    private static int channelConfig= PublicConstantPool.CHANNEL_OUT_CONFIG;
    private static int audioFormat=PublicConstantPool.AUDIO_FORMAT;
    private int streamType=PublicConstantPool.STREAM_TYPE;
    private CompleteListener completeListener;

    private int bufferSizeInBytes=0;
    private boolean isloop=false;//是否重复播放
    private boolean isPlay;
    private boolean isStop;
    private Sonic sonic;

    private InfoEntity entity;
    private AudioTrack audioTrack;
    /**
     * Set by setSpeed and setPitch and cleared by the worker, so new values take effect at the
     * next 1024-byte block instead of at the next play.
     */
    private boolean speedPicthChanged=false;
    private float speed;
    private float pitch;
    private Handler handler;

    public VoiceAudioTrack(InfoEntity entity) {
        setEntity(entity);
        initHandler();
    }
    public VoiceAudioTrack() {
        initHandler();
    }
    private void initHandler(){
        // Runs on the constructing thread's looper. The track is released before the listener is
        // told, so the listener never sees a live track.
        handler=new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                release();
                if (completeListener!=null){
                    completeListener.onCompletion();
                }
                return true;
            }
        });
    }
    private void init(){
        sonic = new Sonic(sampleRateInHz, getNumChannels(channelConfig));
        bufferSizeInBytes = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        // Stream mode with twice the minimum buffer; the worker feeds it block by block.
        audioTrack=new AudioTrack(streamType,sampleRateInHz,channelConfig, audioFormat,
                bufferSizeInBytes*2, AudioTrack.MODE_STREAM);
    }
    public void play(){
        isPlay=true;
        isStop=false;
        init();
        audioTrack.play();
        new Thread(new AudioTrackThread()).start();
    }
    public void stop(){
        isPlay=false;
        isStop=true;
        isloop=false;
    }
    private void release(){
        stop();
        if(audioTrack!=null){
            if(isPlay||isStop){
                audioTrack.release();
            }
            audioTrack=null;
        }
    }

    public InfoEntity getEntity() {
        return entity;
    }

    /**
     * Copies speed and pitch from the entity, which also marks them changed. The worker reads this
     * entity's file path, so an entity must be set before play when the no-argument constructor is
     * used.
     */
    public void setEntity(InfoEntity detail) {
        this.entity = detail;
        setSpeed(detail.getSpeed());
        setPitch(detail.getPitch());
    }

    public boolean isIsloop() {
        return isloop;
    }

    public void setIsloop(boolean isloop) {
        this.isloop = isloop;
    }
    /**
     * Gives 1 for mono and 2 for stereo; any other configuration yields -1.
     */
    private int getNumChannels(int channelConfig){
        int output=-1;
        switch (channelConfig){
            case AudioFormat.CHANNEL_OUT_MONO:
                output=1;
                break;
            case AudioFormat.CHANNEL_OUT_STEREO:
                output=2;
                break;
        }
        return output;
    }
    public boolean isPlaying() {
        return isPlay;
    }
    public boolean isStop() {
        return isStop;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        speedPicthChanged =true;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
        speedPicthChanged =true;
    }
    class AudioTrackThread implements Runnable{
        private InputStream inputStream=null;
        @Override
        public void run() {
            // Sonic changes duration by speed/pitch while the track plays samples at
            // sampleRate*pitch. With speed 1 and pitch 2, Sonic makes the audio twice as long and
            // playback at double rate halves it again, so tone rises while length stays the same.
            sonic.setSpeed(speed / pitch);
            audioTrack.setPlaybackRate((int) (sampleRateInHz * pitch));
            // The do-while plays the file at least once. stop() clears both isPlay and isloop,
            // which ends the current pass and any repeat.
            do {
                initInputStream();
                if (inputStream != null) {
                    readDataToAudioTrack();
                }
                closeInputStream();
            } while (isloop);
            handler.sendEmptyMessage(88);
        }
        private void initInputStream(){
            try {
                inputStream= new FileInputStream(entity.getFilePath());
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
                // A missing file stops playback, so the loop exits and the completion message is
                // still sent.
                stop();
            }
        }
        private void closeInputStream(){
            if(inputStream!=null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        private void readDataToAudioTrack(){
            int res = 0;
            byte[] samples=new byte[1024];
            byte[] changedByte;
            do {
                if(speedPicthChanged ){
                    sonic.setSpeed(speed / pitch);
                    audioTrack.setPlaybackRate((int) (sampleRateInHz * pitch));
                    speedPicthChanged=false;
                }
                try {
                    res = inputStream.read(samples, 0, samples.length);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // At end of file read returns -1; changeData then flushes Sonic so its buffered
                // tail is written, and the loop condition ends after that write.
                changedByte=changeData(samples,res);
                audioTrack.write(changedByte, 0, changedByte.length);
            } while (isPlaying() && res >= 0);
        }
        private byte[] changeData(byte[] outByte,int res){
            byte[] modifiedSamples=new byte[1024];
            if (res > 0) {
                sonic.writeBytesToStream(outByte, res);
            } else {
                sonic.flushStream();
            }
            // Converts Sonic's sample count to bytes at two bytes per sample per channel. For
            // example, 300 stereo samples give 1200 bytes, which exceeds 1024 and triggers a
            // 2400-byte buffer.
            int available = sonic.samplesAvailable() * 2 * sonic.getNumChannels();
            if (available > 0) {
                if (modifiedSamples.length < available) {
                    modifiedSamples = new byte[available * 2];
                }
                sonic.readBytesFromStream(modifiedSamples, available);
            }
            // An exact-length copy means the track receives only bytes Sonic produced. The result
            // can be empty while Sonic is still buffering.
            byte[] resultByte=new byte[available];
            System.arraycopy(modifiedSamples,0,resultByte,0,available);
            return resultByte;
        }
    }
    public interface CompleteListener{
        void onCompletion();
    }
    public void setCompleteListener(CompleteListener completeListener){
        this.completeListener=completeListener;
    }
}
