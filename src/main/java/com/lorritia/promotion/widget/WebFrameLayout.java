/*
 * Lays out a network image and a loading spinner at a fixed aspect ratio. After inflation it finds
 * its child image view and progress bar by id and registers itself as the image view's listener.
 * setImageUrl shows the spinner and starts the load, and the success or error callback hides it
 * again. onMeasure keeps one side from the parent and derives the other from the ratios, which
 * come from XML attributes or setAspectRatio. The setters that delegate to the image view need
 * onFinishInflate to have run first.
 */
package com.lorritia.promotion.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.toolbox.NetworkImageView;
import com.lorritia.promotion.R;
import com.lorritia.promotion.log.PromotionLogUtil;
import com.lorritia.promotion.utils.ImageLoaderFactory;

/**
 * <br>类描述:用于显示网络图片的framelayout
 */
public class WebFrameLayout extends FrameLayout implements NetworkImageView.OnNetworkImageViewListener
{
    // tag
    private final static String TAG = WebFrameLayout.class.getSimpleName();

    private ProgressBar progressBar;
    private LYNetworkImageView networkImageview;
    // 宽高比例计算公式  heightRatio*1.0f/widthRatio*与对齐的边长
    private int widthRatio = 1;
    private int heightRatio = 1;
    /**
     * Side whose size is kept while the other side is derived; it is HEIGHT unless XML or
     * setAspectRatio sets WIDTH.
     */
    private ReferencePoint referencePotion = ReferencePoint.HEIGHT;

    public enum ReferencePoint
    {

        WIDTH, HEIGHT
    }

    /**
     * Reads no attributes, so the ratios stay 1:1 with HEIGHT as the reference.
     */
    public WebFrameLayout(Context context)
    {
        super(context);
    }

    public WebFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initVriable(context, attrs);
    }

    public WebFrameLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initVriable(context, attrs);
    }

    private void initVriable(Context context, AttributeSet attrs)
    {
        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.WebFrameLayout);
        widthRatio = tArray.getInteger(R.styleable.WebFrameLayout_width_ratio, 1);
        heightRatio = tArray.getInteger(R.styleable.WebFrameLayout_height_ratio, 1);
        // reference_point 0 means WIDTH; the default 1 and any other value mean HEIGHT.
        int point = tArray.getInt(R.styleable.WebFrameLayout_reference_point, 1);
        if (point == 0)
        {
            referencePotion = ReferencePoint.WIDTH;
        }
        else
        {
            referencePotion = ReferencePoint.HEIGHT;
        }
        tArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // getDefaultSize with 0 gives 0 for an UNSPECIFIED spec and the spec size otherwise, so a
        // zero means the parent set no bound on that side.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        int childHeightSize = getMeasuredHeight();
        int resultSize = 0;
        // If one side is unbounded, the other side's size becomes the base; if both are zero, both
        // sides end up 0.
        if (childWidthSize == 0 || childHeightSize == 0)
        {
            if (childWidthSize == 0)
            {
                resultSize = childHeightSize;
            }
            else
            {
                resultSize = childWidthSize;
            }
        }
        else
        {
            switch (referencePotion)
            {
                case WIDTH:
                    resultSize = childWidthSize;
                    break;
                case HEIGHT:
                    resultSize = childHeightSize;
                    break;

            }
        }

        // The base is set exactly on the reference side and the other side is scaled with
        // truncation: with WIDTH, a width of 320 and ratios 16 by 9, the height is (int)(320 *
        // 0.5625) = 180.
        switch (referencePotion)
        {
            case WIDTH:
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(resultSize, MeasureSpec.EXACTLY);
                heightMeasureSpec =
                        MeasureSpec.makeMeasureSpec((int) (resultSize * (heightRatio * 1.0f / widthRatio)),
                                MeasureSpec.EXACTLY);
                break;
            case HEIGHT:
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(resultSize, MeasureSpec.EXACTLY);
                widthMeasureSpec =
                        MeasureSpec.makeMeasureSpec((int) (resultSize * (widthRatio * 1.0f / heightRatio)),
                                MeasureSpec.EXACTLY);
                break;

        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onFinishInflate()
    {
        // The inflated layout must contain both ids, or the calls below run on null.
        networkImageview = (LYNetworkImageView) findViewById(R.id.img_web_icon);
        progressBar = (ProgressBar) findViewById(R.id.progressbar_web_icon);
        networkImageview.setListener(this);
        networkImageview.setNeedLoadImage(false);
    }

    @Override
    public void onResponse(ImageView view, Bitmap bm)
    {
        hideProgressBar();
    }

    @Override
    public void onErrorResponse(String errMsg)
    {
        hideProgressBar();
        PromotionLogUtil.i(TAG, errMsg);
    }

    private void showProgressBar()
    {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar()
    {
        // INVISIBLE keeps the spinner's space in the layout.
        progressBar.setVisibility(View.INVISIBLE);
    }

    public void setImageUrl(final String url)
    {
        showProgressBar();
        // The load is posted to this view's message queue, so it runs later on the UI thread while
        // the spinner appears at once.
        this.post(new Runnable() {

            @Override
            public void run()
            {
                networkImageview.setImageUrl(url, ImageLoaderFactory.createImageLoader(getContext()));
            }
        });
    }

    public void setDefaultImageResId(int defaultImage)
    {
        networkImageview.setDefaultImageResId(defaultImage);
    }

    public void setErrorImageResId(int errorImage)
    {
        networkImageview.setErrorImageResId(errorImage);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Dropping the listener keeps late load callbacks from reaching this detached layout, and
        // clearing the bitmap lets go of the image.
        networkImageview.setListener(null);
        networkImageview.setImageBitmap(null);
    }

    public void setImageResId(int resId)
    {
        networkImageview.setImageResource(resId);
    }

    public void setAspectRatio(int width, int height, ReferencePoint referencePotion)
    {
        // Non-positive values fall back to 1, so this path never gives onMeasure a zero divisor;
        // requestLayout reruns onMeasure with the new ratio.
        widthRatio = width > 0 ? width : 1;
        heightRatio = height > 0 ? height : 1;
        this.referencePotion = referencePotion;
        requestLayout();
    }

    public void setScaleType(ImageView.ScaleType type)
    {
        networkImageview.setScaleType(type);
    }

}
