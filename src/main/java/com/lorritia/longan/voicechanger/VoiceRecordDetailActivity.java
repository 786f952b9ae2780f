/*
 * Shows one saved recording, lets the user pick a voice effect from a grid, and plays the
 * recording through VoiceAudioTrack with that effect's speed and pitch. The InfoEntity arrives as
 * the intent extra "data" and is changed in place as effects or sliders change. It goes back as
 * the result extra "data" when Back is pressed. Save and share stop playback, write the entity to
 * a WAV file on a worker thread, and report back through mainHandler, which closes the progress
 * dialog on any message. Playback starts by itself once the screen is set up.
 */
package com.lorritia.longan.voicechanger;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lorritia.common.FileUtils;
import com.lorritia.common.PhoneUtils;
import com.lorritia.longan.voicechanger.adapter.LeyiGridViewAdapter;
import com.lorritia.longan.voicechanger.data.PublicConstantPool;
import com.lorritia.longan.voicechanger.entity.InfoEntity;
import com.lorritia.longan.voicechanger.utils.VoiceChangerFileUtils;
import com.lorritia.longan.voicechanger.voice.VoiceAudioTrack;

import java.io.File;

public class VoiceRecordDetailActivity extends Activity implements
		AdapterView.OnItemClickListener, VoiceAudioTrack.CompleteListener, SeekBar.OnSeekBarChangeListener {
	private String TAG = VoiceRecordDetailActivity.class.getSimpleName();
	private GridView gridViewEffction;
	private ImageView imageViewEffection;
	private InfoEntity entity;
	private TextView textViewTime, textViewDate;
	private VoiceAudioTrack voiceAudioTrack;
	private ImageView imageViewPlay;
	/**
	 * Message codes for mainHandler. Every code dismisses the progress dialog; only SAVE_ERROR and
	 * SAVED also show a toast.
	 */
	private static final int CLOST_PROGRESS_DIALOG = 1;
	private static final int SAVE_ERROR = 2;
	protected static final int SAVED = 3;
	/**
	 * Set by onClickSave and onClickShare and cleared by mainHandler after dismissal, so a second
	 * message finds it null.
	 */
	private ProgressDialog progressDialog;
	private LeyiGridViewAdapter leyiGridViewAdapter;
	private Handler mainHandler;
	private SeekBar seekBarSpeed,seekBarPitch;
	private LinearLayout linearLayoutDialog;
	private Button btnHide;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_detail);
		// findView must run first, because initVariable fills the views and attaches the ad
		// listener to the adView found there.
		findView();
		initVariable();
		initHandler();
	}

	private AdView adView;

	private void findView() {
		imageViewEffection = (ImageView) findViewById(R.id.imageView_effection);
		imageViewPlay = (ImageView) findViewById(R.id.imageview_play);
		textViewTime = (TextView) findViewById(R.id.textView_time);
		textViewDate = (TextView) findViewById(R.id.textView_date);
		gridViewEffction = (GridView) findViewById(R.id.gridView_effection);
		seekBarSpeed = (SeekBar) findViewById(R.id.seekbar_speed);
		seekBarPitch = (SeekBar) findViewById(R.id.seekbar_pitch);
		seekBarSpeed.setOnSeekBarChangeListener(this);
		seekBarPitch.setOnSeekBarChangeListener(this);
		
		linearLayoutDialog = (LinearLayout) findViewById(R.id.linearlayout_dialog);
		linearLayoutDialog.setVisibility(View.INVISIBLE);
		btnHide = (Button) findViewById(R.id.btn_hide);
		btnHide.setVisibility(View.GONE);
		adView = (AdView)this.findViewById(R.id.adView);
	}

	private void initVariable() {
		leyiGridViewAdapter = new LeyiGridViewAdapter(this);
		gridViewEffction.setAdapter(leyiGridViewAdapter);
		gridViewEffction.setOnItemClickListener(this);
		// The caller must supply this extra; if it is missing, entity is null and the next line
		// throws NullPointerException.
		entity = (InfoEntity) getIntent().getSerializableExtra("data");
		
		textViewTime.setText(entity.getTime());
		textViewDate.setText(entity.getDate("/"));
		setImageViewEffection(entity.getEffectionPosition());
		voiceAudioTrack = new VoiceAudioTrack(entity);
		voiceAudioTrack.setCompleteListener(this);
		AdRequest adRequest = new AdRequest.Builder().build(); 
	    adView.loadAd(adRequest);
	    adView.setAdListener(new AdListener() {
	    	@Override
	    	public void onAdLoaded() {
	    		super.onAdLoaded();
	    		adView.setVisibility(View.VISIBLE);
	    	}
		});
		// The view argument is not used by onClickPlay, so null is enough; this starts playback as
		// soon as the screen opens.
		onClickPlay(null);
	}

	private void initHandler() {
		// Handler(Callback) binds to the looper of the thread that creates it, here the main
		// thread in onCreate. Worker-thread messages are therefore handled where the dialog and
		// toasts may be touched.
		mainHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				if (SAVE_ERROR == msg.what) {
					PhoneUtils.showToast(VoiceRecordDetailActivity.this,
							R.string.msg_save_audio_error);
				}
				if (SAVED == msg.what) {
					String filePaht = (String) msg.obj;
					PhoneUtils
							.showToast(VoiceRecordDetailActivity.this, "Saved! ("
									+ filePaht + ")");
				}
				return true;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 0 to 7 are effects; any higher grid position is ignored.
		if (position < 8) {
			setImageViewEffection(position);
			setSpeedAndPitch(position);
			// the last effect is the custom one: show the speed/pitch sliders
			if (position == 7) {
				linearLayoutDialog.setVisibility(View.VISIBLE);
				if (!voiceAudioTrack.isPlaying()) {
					onClickPlay(null);
				}
				// Playback loops while the custom sliders are shown; onHideClick stops it.
				voiceAudioTrack.setIsloop(true);
				// values 0.5 .. 2.0 are shown as progress 0 .. 100
				seekBarPitch.setProgress((int)((entity.getPitch()-0.5F)*100.0F/1.5F));
				seekBarSpeed.setProgress((int)((entity.getSpeed()-0.5F)*100.0F/1.5F));
				btnHide.setVisibility(View.VISIBLE);
			}
			EasyTracker.getTracker().sendEvent("ui_action", "vocieEffect_press",
					String.valueOf(position), null);
		}
	}

	private void setImageViewEffection(int position) {
		// position must be a valid index into EFFECTION_CHOOSE_ID. Storing it on the entity makes
		// the choice travel back with the result.
		imageViewEffection
				.setImageResource(PublicConstantPool.EFFECTION_CHOOSE_ID[position]);
		leyiGridViewAdapter.setCurrentPosition(position);
		entity.setEffectionPosition(position);
	}

	private void setSpeedAndPitch(int position) {
		// Positions 0 to 6 take speed from column 0 and pitch from column 1 of
		// VOICE_EFFECT_PARAMS. The custom effect at 7 keeps the entity's current values.
		if (position < 7) {
			setSpeedAndPitch(
					PublicConstantPool.VOICE_EFFECT_PARAMS[position][0],
					PublicConstantPool.VOICE_EFFECT_PARAMS[position][1]);
		}
	}

	/**
	 * Entity and player are updated together, so what is heard matches what is later saved, shared
	 * or returned.
	 */
	private void setSpeedAndPitch(float speed, float pitch) {
		entity.setSpeed(speed);
		entity.setPitch(pitch);
		voiceAudioTrack.setSpeed(speed);
		voiceAudioTrack.setPitch(pitch);
	}

	

	public void onClickSave(View v) {
		// Playback stops before the worker thread reads the entity.
		voiceAudioTrack.stop();
		progressDialog = ProgressDialog.show(VoiceRecordDetailActivity.this,
				"Saving...", "Wait a moment", true);
		new Thread(new Runnable() {
			public void run() {
				// The name comes from the current time in milliseconds, so each save writes a new
				// file instead of replacing an earlier one.
				File savaFile = FileUtils.getExtStorageMusicFile("Audio",
						System.currentTimeMillis() + ".wav");
				boolean flag = VoiceChangerFileUtils.PcmToWav(entity, savaFile);

				// 刷新系统媒体库
				if (flag) {
					ContentValues values = new ContentValues();
					values.put(MediaStore.Audio.Media.TITLE, "Audio");
					values.put(MediaStore.Audio.Media.DATE_ADDED, System.currentTimeMillis());
					values.put(MediaStore.Audio.Media.DATA, savaFile.getAbsolutePath());
					getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,values);
					
					// The path rides in msg.obj so the SAVED branch of mainHandler can show it in
					// the toast.
					Message msg = mainHandler.obtainMessage();
					msg.obj = savaFile.getAbsolutePath();
					msg.what = SAVED;
					mainHandler.sendMessage(msg);
				} else {
					mainHandler.sendEmptyMessage(SAVE_ERROR);
				}
			}
		}).start();
		EasyTracker.getTracker().sendEvent("ui_action", "btn_press", "Save Record", null);
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}
	@Override
	protected void onPause() {
		voiceAudioTrack.stop();
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		EasyTracker.getInstance().activityStop(this);
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called; the result is RESULT_OK with the entity holding the
		// current effect, speed and pitch.
		voiceAudioTrack.stop();
		Intent mIntent = new Intent();
		mIntent.putExtra("data", entity);
		setResult(RESULT_OK, mIntent);
		finish();
	}

	public void onClickShare(View v) {
		voiceAudioTrack.stop();
		progressDialog = ProgressDialog.show(VoiceRecordDetailActivity.this,
				"Processing...", "Wait a moment", true);
		new Thread(new Runnable() {
			public void run() {
				// Share always writes over the same VoiceChanger.wav, unlike the time-named files
				// from save, and does not add it to the media store.
				boolean flag = VoiceChangerFileUtils.PcmToWav(
						entity,
						FileUtils.getExtStorageMusicFile("VoiceChanger",
								"VoiceChanger.wav"));
				if (flag) {
					File savaFile = FileUtils.getExtStorageMusicFile(
							"VoiceChanger", "VoiceChanger.wav");
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.putExtra(Intent.EXTRA_STREAM,
							Uri.fromFile(savaFile));
					intent.setType("audio/*");
					startActivity(intent);
				} else {
					mainHandler.sendEmptyMessage(SAVE_ERROR);
				}
				// Sent after either branch. On failure the SAVE_ERROR message has already
				// dismissed the dialog, so this one finds progressDialog null and does nothing.
				mainHandler.sendEmptyMessage(CLOST_PROGRESS_DIALOG);
			}
		}).start();
		EasyTracker.getTracker().sendEvent("ui_action", "btn_press", "Share Record", null);
	}

	@Override
	public void onCompletion() {
		imageViewPlay.setImageResource(R.drawable.btn_record_play);
	}

	public void onClickPlay(View view) {
		// The icon shows the action the next tap will take. setEntity passes the latest effect
		// settings to the player before each play.
		if (voiceAudioTrack.isPlaying()) {
			voiceAudioTrack.stop();
			imageViewPlay.setImageResource(R.drawable.btn_record_play);
		} else {
			voiceAudioTrack.setEntity(entity);
			voiceAudioTrack.play();
			imageViewPlay.setImageResource(R.drawable.btn_record_stop);
		}
		EasyTracker.getTracker().sendEvent("ui_action", "btn_press", "PlayAudio", null);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
			// progress 0 .. 100 maps to 0.5 .. 2.0
			switch (seekBar.getId()) {
			case R.id.seekbar_speed:
				int speedValue = seekBar.getProgress();
				// Example: progress 100 gives 0.5 + 100 * 0.015 = 2.0, and progress 0 gives 0.5.
				float caculatedSpeedValue = 0.5F + speedValue*0.015F;
				voiceAudioTrack.setSpeed(caculatedSpeedValue);
				entity.setSpeed(caculatedSpeedValue);
				break;
			case R.id.seekbar_pitch:
				
				int pitchValue = seekBar.getProgress();
				float caculatedPitchValue = 0.5F + pitchValue*0.015F;
				voiceAudioTrack.setPitch(caculatedPitchValue);
				entity.setPitch(caculatedPitchValue);
				break;

			default:
				break;
			}
	}

	public void onHideClick(View view) {
		// Hides the custom sliders and the button, and stops the looping playback started when the
		// custom effect was chosen.
		linearLayoutDialog.setVisibility(View.GONE);
		btnHide.setVisibility(View.GONE);
		voiceAudioTrack.stop();
	}

}
