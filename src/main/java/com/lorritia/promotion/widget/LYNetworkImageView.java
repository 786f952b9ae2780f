/*
 * Subclass of the Volley NetworkImageView that adds no behavior; each constructor only forwards
 * its arguments to the matching superclass constructor.
 */
package com.lorritia.promotion.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * <br>类描述:扩展NetworkImageView
 */
public class LYNetworkImageView extends NetworkImageView
{

    public LYNetworkImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

    }

    /**
     * Layout inflation calls this two-argument constructor.
     */
    public LYNetworkImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }

    public LYNetworkImageView(Context context)
    {
        super(context);

    }
}
