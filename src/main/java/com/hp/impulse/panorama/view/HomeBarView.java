/*
 * Bar with a left nav icon, a negative action, a center button, a positive action and a right nav
 * area holding an icon and text, all inflated from one layout. The constructor reads up to five
 * resource ids from XML. init then inflates the layout, caches the child views and applies those
 * ids with the bar itself as click listener. Child taps therefore reach onClick and, from there,
 * the listener set through setOnClickListener. The setters hide a slot with INVISIBLE when given
 * id 0, a null drawable or empty text, so the other slots keep their positions.
 */
package com.hp.impulse.panorama.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.AppCompatImageView;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.util.ImageUtil;
import com.hp.impulse.panorama.util.Log;

public class HomeBarView extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout mRightNavContainer;
    private ImageView mLeftNavImage;
    private ImageView mNegativeActionImage;
    private RelativeLayout mCenterContainer;
    private ImageView mPositiveActionImage;
    private ImageView mRightNavImage;
    private HPTextView mRightNavText;

    /**
     * Receives taps forwarded from children that were given this bar as their listener.
     */
    private OnClickListener mClickListener;
    /**
     * Resource ids from XML, 0 when an attribute is absent; read in the constructor and used only
     * by init.
     */
    private int mLeftNavImageId;
    private int mNegativeActionImageId;
    private int mPositiveActionImageId;
    private int mRightNavImageId;
    private int mCenterViewResourceId;

    public HomeBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HomeBarView);
        try {
            // Styleable indices are positional: 0 center, 1 left, 2 negative, 3 positive, 4 right
            // nav image.
            mLeftNavImageId = typedArray.getResourceId(1, 0);
            mNegativeActionImageId = typedArray.getResourceId(2, 0);
            mCenterViewResourceId = typedArray.getResourceId(0, 0);
            mPositiveActionImageId = typedArray.getResourceId(3, 0);
            mRightNavImageId = typedArray.getResourceId(4, 0);
        } finally {
            typedArray.recycle();
        }

        // Must run after the ids are read, since init passes them to the setters.
        init(context);
    }

    /**
     * Stores the listener instead of registering it on the bar, so taps on the bar's own
     * background do nothing; only children wired to this bar forward to it.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps are logged as a warning and dropped.
        if ( mClickListener != null ) {
            mClickListener.onClick(v);
        } else {
            Log.w("SPROCKET_LOG","No click listener set for HomeBarView");
        }
    }
    
    private void init(Context context) {
        // Inflates with this bar as root, so the layout's views are its children before they are
        // looked up.
        inflate(context, R.layout.home_bar, this);
        
        mLeftNavImage = findViewById(R.id.iv_left_nav);
        mNegativeActionImage = findViewById(R.id.iv_negative_action);
        mCenterContainer = findViewById(R.id.bt_center_container);
        mPositiveActionImage = findViewById(R.id.iv_positive_action);
        mRightNavContainer = findViewById(R.id.rl_right_nav_container);
        mRightNavImage = findViewById(R.id.iv_right_nav);
        mRightNavText = findViewById(R.id.tv_right_nav);

        // use resource ids to set icons if they were set at creation
        setLeftNavIcon(mLeftNavImageId, this);
        setNegativeIcon(mNegativeActionImageId, this);
        // Uses the non-animated path, so the center image is set as a background; with id 0 the
        // center is hidden and the background cleared.
        setCenterView(context, mCenterViewResourceId, false, false, this);
        setPositiveIcon(mPositiveActionImageId, this);
        // Null text keeps the right nav text hidden at creation.
        setRightNavIcon(mRightNavImageId, null, this);
    }

    public void setLeftNavIcon(int id, OnClickListener listener) {
        // A null listener keeps any listener attached earlier rather than clearing it; the
        // negative and right nav setters behave the same way.
        if ( listener != null ) mLeftNavImage.setOnClickListener(listener);
        mLeftNavImage.setVisibility(id == 0 ? INVISIBLE : VISIBLE);
        if ( id != 0 ) mLeftNavImage.setImageResource(id);
    }
    
    /**
     * Clickable and focusable follow the listener, so null makes the icon inert even if an earlier
     * listener is still attached.
     */
    public void setPositiveIcon(int id, OnClickListener listener) {
        if ( listener != null ) {
            mPositiveActionImage.setClickable(true);
            mPositiveActionImage.setFocusable(true);
        } else {
            mPositiveActionImage.setClickable(false);
            mPositiveActionImage.setFocusable(false);
        }
        
        if ( listener != null) mPositiveActionImage.setOnClickListener(listener);
        
        mPositiveActionImage.setVisibility(id == 0 ? INVISIBLE : VISIBLE);
        if ( id != 0 ) mPositiveActionImage.setImageResource(id);
    }
    
    public void setPositiveIcon(Drawable drawable, OnClickListener listener) {
        if ( listener != null ) {
            mPositiveActionImage.setClickable(true);
            mPositiveActionImage.setFocusable(true);
        } else {
            mPositiveActionImage.setClickable(false);
            mPositiveActionImage.setFocusable(false);
        }
        
        if ( listener != null) mPositiveActionImage.setOnClickListener(listener);
        
        mPositiveActionImage.setVisibility(drawable == null ? INVISIBLE : VISIBLE);
        if ( drawable != null ) mPositiveActionImage.setImageDrawable(drawable);
    }

    /**
     * The null context is never read, because animate is false.
     */
    public void setCenterView(int id, boolean isOuterVisible, OnClickListener listener) {
        setCenterView(null, id, isOuterVisible, false, listener);
    }
    /**
     * Always replaces the container's listener, so a null listener clears it. The animated path
     * hands id to ImageUtil with 100, while the plain path sets id as the inner view's background.
     * Example: id 0 with isOuterVisible true hides the container but still marks the outer ring
     * visible inside it.
     */
    public void setCenterView(Context c, int id, boolean isOuterVisible, boolean animate, OnClickListener listener) {
        mCenterContainer.setOnClickListener(listener);
        mCenterContainer.setVisibility(id == 0 ? INVISIBLE : VISIBLE);
        AppCompatImageView outerImage = mCenterContainer.findViewById(R.id.iv_outer);
        AppCompatImageView innerImage = mCenterContainer.findViewById(R.id.iv_inner);
        outerImage.setVisibility(isOuterVisible ? VISIBLE : INVISIBLE);

        if ( animate ) {
            ImageUtil.setImageAnimated(c, innerImage, id, 100);
        } else {
            innerImage.setBackgroundResource(id);
        }
    }

    /**
     * Applies the same enabled state to the container and both images, since setEnabled does not
     * pass down to children.
     */
    public void setCenterViewEnabled(boolean enabled) {
        mCenterContainer.setEnabled(enabled);
        mCenterContainer.findViewById(R.id.iv_outer).setEnabled(enabled);
        mCenterContainer.findViewById(R.id.iv_inner).setEnabled(enabled);
    }

    public void startVideoProgress() {
        ViewSwitcher centerViewSwitcher = mCenterContainer.findViewById(R.id.vs_center);
        AppCompatImageView outerImage = mCenterContainer.findViewById(R.id.iv_outer);
        CircularProgressView videoProgress = mCenterContainer.findViewById(R.id.cpv_video_progress);

        // Switches to the switcher's second child and shows the outer ring. Progress is then reset
        // to 0 before the fill starts, so each start begins empty.
        centerViewSwitcher.setDisplayedChild(1);
        outerImage.setVisibility(View.VISIBLE);
        videoProgress.setAnimationSpeed(100);
        videoProgress.setProgress(0);
        videoProgress.animateProgressFill();
    }

    public void stopVideoProgress() {
        // Only stops the animation; the switcher stays on its second child and the outer ring
        // stays visible until other calls change them.
        CircularProgressView videoProgress = mCenterContainer.findViewById(R.id.cpv_video_progress);
        videoProgress.stopAnimating();
    }

    public void setNegativeIcon(int id, OnClickListener listener) {
        if ( listener != null ) mNegativeActionImage.setOnClickListener(listener);
        mNegativeActionImage.setVisibility(id == 0 ? INVISIBLE : VISIBLE);
        if ( id != 0 ) mNegativeActionImage.setImageResource(id);
    }
    /**
     * Drawable variant: null hides the icon but leaves the old image in the view.
     */
    public void setNegativeIcon(Drawable drawable, OnClickListener listener) {
        if ( listener != null ) mNegativeActionImage.setOnClickListener(listener);
        mNegativeActionImage.setVisibility(drawable == null ? INVISIBLE : VISIBLE);
        if ( drawable != null ) mNegativeActionImage.setImageDrawable(drawable);
    }

    public void setRightNavIcon(int id, String text, OnClickListener listener) {
        if ( listener != null ) mRightNavContainer.setOnClickListener(listener);
        // The container is hidden only when both icon and text are absent. Example: id 0 with text
        // shows the container and text with the icon invisible, while an id with null text shows
        // just the icon.
        mRightNavContainer.setVisibility(id == 0 && TextUtils.isEmpty(text) ? INVISIBLE : View.VISIBLE);
        
        mRightNavImage.setVisibility(id == 0 ? INVISIBLE : VISIBLE);
        mRightNavText.setVisibility(TextUtils.isEmpty(text) ? INVISIBLE : VISIBLE);

        if ( id != 0 ) mRightNavImage.setImageResource(id);
        // Empty text leaves the previous text in the view, hidden.
        if ( !TextUtils.isEmpty(text) ) mRightNavText.setText(text);
    }
}
