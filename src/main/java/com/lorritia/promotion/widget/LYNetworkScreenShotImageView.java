/*
 * Network image view for big-ad screenshots whose image is always requested at PromotionConfig's
 * maximum screenshot width and height.
 */
package com.lorritia.promotion.widget;

import android.content.Context;

import com.lorritia.promotion.PromotionConfig;

/**
 * <br>类描述:大图广告的配图, 还没加入布局时就加载, 不超过配图的最大宽高
 */
public class LYNetworkScreenShotImageView extends LYNetworkImageView
{
    public interface OnScreenShotImageViewListener extends OnNetworkImageViewListener
    {
    }

    public LYNetworkScreenShotImageView(Context context)
    {
        super(context);
        // loaded once by setImageUrl, not again when laid out
        setNeedLoadImage(false);
    }

    /**
     * Replaces whatever bounds the caller passes with those screenshot maximums.
     */
    @Override
    protected void loadImage(int maxWidth, int maxHeight)
    {
        super.loadImage(PromotionConfig.MAX_WIDTH_OF_SCREEN_SHOT, PromotionConfig.MAX_HEIGHT_OF_SCREEN_SHOT);
    }
}
