/*
 * Runs the main screen: it records voice clips, lists saved recordings, plays the selected one in
 * a loop and opens a detail screen to edit it. Starting a recording, opening details, deleting or
 * pausing first stops playback, and list taps and detail opening are ignored while recording. The
 * adapter's current selected position links list taps, detail opening and the result written back
 * in onActivityResult. The list is loaded from serialized storage at creation and saved in onStop,
 * while banner, interstitial and promotion button are set up in onCreate.
 */
package com.lorritia.longan.voicechanger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lorritia.common.FileUtils;
import com.lorritia.common.PhoneUtils;
import com.lorritia.longan.voicechanger.adapter.LeyiListViewAdapter;
import com.lorritia.longan.voicechanger.customview.SwipeListView;
import com.lorritia.longan.voicechanger.entity.InfoEntity;
import com.lorritia.longan.voicechanger.utils.VoiceChangerFileUtils;
import com.lorritia.longan.voicechanger.voice.VoiceAudioRecord;
import com.lorritia.longan.voicechanger.voice.VoiceAudioTrack;
import com.lorritia.promotion.PromotionSDK;

public class MainActivity extends Activity implements VoiceAudioRecord.CallBack, AdapterView.OnItemClickListener, LeyiListViewAdapter.onDeleteListener, LeyiListViewAdapter.onShowDetailListener
{
    public static String TAG = MainActivity.class.getSimpleName();

    /**
     * Tags the detail-screen request started in onShowDetail.
     */
    private static final int REQUEST_CODE = 0x1234;

    private SwipeListView listViewRecords;

    private LeyiListViewAdapter listViewAdapter;

    private VoiceAudioRecord voiceAudioRecord;

    private VoiceAudioTrack voiceAudioTrack;

    private TextView textViewRecordTime;

    /**
     * Holds the time of the last back press that showed the exit toast; it starts at 0, so the
     * first press only shows the toast.
     */
    private long backKeyPressTime;

    private ImageView btnAppGift;

    private AdView adView;

    private InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // findView must assign the views before initVariable attaches the adapter and loads ads
        // into them.
        findView();

        initVariable();

        initPromotionSDK();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = true;
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                exit();
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }

        return result;
    }

    private void exit()
    {
        // Two presses within 2000 ms exit: a press at 10000 ms stores that time, a second at 11500
        // ms gives 1500, not over 2000, so finish runs, while one at 12500 would show the toast
        // again and reset the time.
        if (System.currentTimeMillis() - backKeyPressTime > 2000)
        {
            PhoneUtils.showToast(MainActivity.this, R.string.toast_press_again_to_exit);
            backKeyPressTime = System.currentTimeMillis();
        }
        else
        {
            finish();
        }
    }

    private void initPromotionSDK()
    {
        PromotionSDK.initPromotionUnit(getApplicationContext(), new PromotionSDK.Callback()
        {
            @Override
            public void loadDataFailed(String errorMsg)
            {

            }

            @Override
            public void loadDataCompleted()
            {
                boolean isPromotionOpened = PromotionSDK.isPromotionOpened();

                // The gift button is revealed only after promotion data loads and reports
                // promotions as open.
                if (isPromotionOpened)
                {
                    btnAppGift.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void findView()
    {
        listViewRecords = (SwipeListView) findViewById(R.id.listview_recodes);
        textViewRecordTime = (TextView) this.findViewById(R.id.textView_recordTimes);
        adView = (AdView) findViewById(R.id.adView);
        btnAppGift = (ImageView) this.findViewById(R.id.img_jumpto_web);
    }

    private void initVariable()
    {
        // The activity is the recorder's callback and receives each finished clip through
        // takeRecord.
        voiceAudioRecord = new VoiceAudioRecord(this, this);
        voiceAudioTrack = new VoiceAudioTrack();
        // The activity implements the adapter's delete and detail listener interfaces, so row
        // actions arrive at onDelete and onShowDetail.
        listViewAdapter = new LeyiListViewAdapter(this, this, this);

        listViewRecords.setAdapter(listViewAdapter);
        listViewRecords.setOnItemClickListener(this);

        // Restores the list that onStop saved in an earlier session.
        listViewAdapter.setData(VoiceChangerFileUtils.getSerializableListData(this));

        adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();

                // The banner is made visible only once an ad has actually loaded.
                adView.setVisibility(View.VISIBLE);
            }

        });
        showFullScreenAd();
    }

    public void onClickEdit(View view)
    {
        // The empty-list check keeps the swipe view from opening for a row that does not exist.
        if (listViewAdapter.getData().size() > 0)
        {
            listViewRecords.show(listViewAdapter.getCurrentSelectedPosition());
            EasyTracker.getTracker().sendEvent("ui_action", "btn_press", "EditDelete", null);
        }
    }

    public void onClickJumptoWeb(View view)
    {
        PromotionSDK.showPromotionUnit(MainActivity.this);
        EasyTracker.getTracker().sendEvent("ui_action", "btn_press", "AppGift", null);
    }

    public void onClickRecord(View view)
    {
        // Playback is stopped first so recording and playback never run together.
        releaseVoicePlayer(false);

        if (voiceAudioRecord.isRecording())
        {
            voiceAudioRecord.stopRecording();
            ((ImageView) view).setImageResource(R.drawable.btn_record_start);
        }
        else
        {
            // Each clip gets a new raw file named after the current time in milliseconds, under
            // the VoiceChanger music folder.
            voiceAudioRecord.startRecording(FileUtils.getExtStorageMusicFile("VoiceChanger", System.currentTimeMillis() + ".raw"));
            ((ImageView) view).setImageResource(R.drawable.btn_record_stop);
        }
        EasyTracker.getTracker().sendEvent("ui_action", "btn_press", "RecordAudio", null);
    }

    public void changeTimeLength(int timeLength)
    {
        // Splits a count of seconds into minutes and seconds: 125 gives 2 and 5, shown as "02 :
        // 05".
        int minute = timeLength / 60;
        int second = timeLength % 60;

        textViewRecordTime.setText(String.format("%1$02d : %2$02d", minute, second));
    }

    @Override
    public void takeRecord(InfoEntity entity)
    {
        listViewAdapter.add(entity);

        // The new entry is the last one, so its detail screen opens right after a recording ends.
        onShowDetail(listViewAdapter.getData().size() - 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (!voiceAudioRecord.isRecording())
        {
            InfoEntity entity = listViewAdapter.getData().get(position);
            // The clip is loaded into the player in both branches, so a later tap on the
            // now-selected row plays it.
            voiceAudioTrack.setEntity(entity);

            // A second tap on the selected row toggles looped playback; a tap on another row only
            // selects it and stops any clip that is playing.
            if (position == listViewAdapter.getCurrentSelectedPosition())
            {
                releaseVoicePlayer(true);
            }
            else
            {
                listViewAdapter.setCurrentSelectedPosition(position);
                listViewAdapter.setPlaying(false);
                voiceAudioTrack.stop();
            }
        }
    }

    private void releaseVoicePlayer(boolean openWhenRelaese)
    {
        // Works as a toggle: it stops playback if running, otherwise starts looped playback only
        // when openWhenRelaese is true, so passing false just ensures silence.
        if (voiceAudioTrack.isPlaying())
        {
            listViewAdapter.setPlaying(false);
            voiceAudioTrack.stop();
        }
        else
        {
            if (openWhenRelaese)
            {
                listViewAdapter.setPlaying(true);
                voiceAudioTrack.play();
                voiceAudioTrack.setIsloop(true);
            }
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // An interstitial that finished loading is shown whenever the activity becomes visible.
        if (interstitial != null && interstitial.isLoaded())
        {
            interstitial.show();
        }
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        textViewRecordTime.setText("");
        if (adView != null)
        {
            adView.resume();
        }
    }

    @Override
    protected void onPause()
    {
        if (adView != null)
        {
            adView.pause();
        }
        releaseVoicePlayer(false);
        // Leaving the screen ends any recording as well as playback.
        voiceAudioRecord.stopRecording();
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        // Saves the list each time the activity stops, including edits returned from the detail
        // screen, for initVariable to reload.
        VoiceChangerFileUtils.savaSerializableListData(this, listViewAdapter.getData());

        EasyTracker.getInstance().activityStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        if (adView != null)
        {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDelete(int position)
    {
        // The file path is read before remove, while the entry still sits at that index.
        FileUtils.delteFile(listViewAdapter.getData().get(position).getFilePath());

        // The swipe view is hidden before its row is removed from the adapter.
        listViewRecords.hideView();

        listViewAdapter.remove(position);

        releaseVoicePlayer(false);
    }

    @Override
    public void onShowDetail(int position)
    {
        if (!voiceAudioRecord.isRecording())
        {
            releaseVoicePlayer(false);

            Intent intent = new Intent(this, VoiceRecordDetailActivity.class);
            InfoEntity entity = listViewAdapter.getData().get(position);
            // Stores the position so onActivityResult writes the edited entry back to the same
            // row.
            listViewAdapter.setCurrentSelectedPosition(position);
            intent.putExtra("data", entity);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only an OK result replaces the entry; any other result leaves the list unchanged.
        if (resultCode == RESULT_OK)
        {
            InfoEntity entity = (InfoEntity) data.getSerializableExtra("data");
            int position = listViewAdapter.getCurrentSelectedPosition();

            // Relies on the selected position set in onShowDetail still pointing at the edited
            // row.
            listViewAdapter.getData().set(position, entity);
            listViewAdapter.notifyDataSetChanged();
        }
    }

    private void showFullScreenAd()
    {
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                // A loaded interstitial is held back while recording; onStart can still show it
                // later.
                if (!voiceAudioRecord.isRecording())
                {
                    interstitial.show();
                }
            }
        });
    }
}
