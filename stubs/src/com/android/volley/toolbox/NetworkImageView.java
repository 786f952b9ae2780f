/*
 * Loads the url through the given ImageLoader at the view's current size, showing the default
 * image meanwhile and the error image on failure, and hands the bitmap or error text to the
 * listener. setImageUrl starts a load at once, and each changed layout reloads while needLoadImage
 * is set, cancelling the previous request first.
 */
package com.android.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.VolleyError;

/**
 * Stand-in for the maker's modified Volley NetworkImageView (the rest of Volley is the served jar):
 * loads its url through Volley's ImageLoader, tells a listener how it went, and loads again in a
 * layout pass only while it needs to.
 */
public class NetworkImageView extends ImageView
{
    public interface OnNetworkImageViewListener
    {
        void onResponse(ImageView view, Bitmap bm);

        void onErrorResponse(String errMsg);
    }

    private String url;
    private ImageLoader imageLoader;
    private ImageLoader.ImageContainer imageContainer;
    private OnNetworkImageViewListener listener;
    private boolean needLoadImage = true;
    private int defaultImageId;
    private int errorImageId;

    public NetworkImageView(Context context)
    {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setListener(OnNetworkImageViewListener listener)
    {
        this.listener = listener;
    }

    public void setNeedLoadImage(boolean needLoadImage)
    {
        this.needLoadImage = needLoadImage;
    }

    public void setDefaultImageResId(int defaultImage)
    {
        defaultImageId = defaultImage;
    }

    public void setErrorImageResId(int errorImage)
    {
        errorImageId = errorImage;
    }

    public void setImageUrl(String url, ImageLoader imageLoader)
    {
        this.url = url;
        this.imageLoader = imageLoader;
        loadImage(getWidth(), getHeight());
    }

    /** Loads the url at most maxWidth x maxHeight (0: as it is). */
    protected void loadImage(int maxWidth, int maxHeight)
    {
        if (imageContainer != null)
        {
            imageContainer.cancelRequest();
        }
        if (defaultImageId != 0)
        {
            setImageResource(defaultImageId);
        }
        imageContainer = imageLoader.get(url, new ImageLoader.ImageListener()
        {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate)
            {
                Bitmap bitmap = response.getBitmap();
                if (bitmap != null)
                {
                    setImageBitmap(bitmap);
                    if (listener != null)
                    {
                        listener.onResponse(NetworkImageView.this, bitmap);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error)
            {
                if (errorImageId != 0)
                {
                    setImageResource(errorImageId);
                }
                if (listener != null)
                {
                    listener.onErrorResponse(String.valueOf(error));
                }
            }
        }, maxWidth, maxHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        if (needLoadImage && changed && imageLoader != null)
        {
            loadImage(getWidth(), getHeight());
        }
    }
}
