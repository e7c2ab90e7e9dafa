/*
 * Composites this layout's rendered content onto what lies beneath with a multiply blend, using a
 * paint that carries the color from its background attribute. Every constructor ends in init,
 * which sets this up once at construction.
 */
package com.hp.impulse.panorama.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.hp.impulse.panorama.R;

/**
 * This {@link LinearLayoutCompat} uses a Multiply paint in order to get the background image + a
 * solid color. It renders on a software layer.
 */
public class MultiplyBackgroundView extends LinearLayoutCompat {

  public MultiplyBackgroundView(Context context) {
    this(context, null);
  }

  public MultiplyBackgroundView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MultiplyBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    init(context, attrs, defStyleAttr);
  }

  private void init(Context context, AttributeSet attrs, int defStyleAttr) {
    Paint paint = new Paint();

    final int[] background = new int[] { android.R.attr.background };
    // The one-entry attribute array makes index 0 mean android:background; AppsTheme is the
    // fallback style when neither attrs nor defStyleAttr supply it.
    TypedArray a = context.obtainStyledAttributes(attrs, background, defStyleAttr, R.style.AppsTheme);
    @ColorInt int backgroundColor;
    // The theme-aware getColor exists only from API 23; both branches fall back to transparent
    // when no background is set.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
      backgroundColor = a.getColor(0, getResources().getColor(R.color.transparent, context.getTheme()));
    else //noinspection deprecation
      backgroundColor = a.getColor(0, getResources().getColor(R.color.transparent));

    paint.setColor(backgroundColor);
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
    // The layer's paint applies its transfer mode when the layer is drawn back onto the canvas.
    setLayerType(View.LAYER_TYPE_SOFTWARE, paint);

    // The color is already copied into the paint, so the array can be released here.
    a.recycle();
  }
}
