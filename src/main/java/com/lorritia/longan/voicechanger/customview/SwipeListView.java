/*
 * List whose rows slide left to uncover their right-hand part. At most one row is open, tracked in
 * shownItem, and show closes it before opening another.
 */
package com.lorritia.longan.voicechanger.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.lorritia.longan.voicechanger.R;

/**
 * 录音列表: 一行可以向左滑开, 露出右边的删除
 */
public class SwipeListView extends ListView {
    private View shownItem;//露出右边的那一行

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //露出第position行右边的部分
    public void show(int position) {
        hideView();
        // Turns the adapter position into a child index; a row that is off screen gives null and
        // nothing opens.
        View item = getChildAt(position - getFirstVisiblePosition());
        if (item != null) {
            item.scrollTo(item.findViewById(R.id.relativeLayout_item_right).getWidth(), 0);
            shownItem = item;
        }
    }

    public void hideView() {
        if (shownItem != null) {
            shownItem.scrollTo(0, 0);
            shownItem = null;
        }
    }
}
