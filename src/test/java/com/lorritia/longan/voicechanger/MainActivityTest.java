package com.lorritia.longan.voicechanger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsEmptyListLabelAndHiddenGift() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, ((ListView) activity.findViewById(R.id.listview_recodes)).getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textView_recordTimes).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_record).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.img_jumpto_web).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
    }
}
