package com.hp.impulse.panorama.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.model.OptionBarItem;

import java.util.LinkedHashMap;
import java.util.Map;

public class OptionsBarView extends LinearLayout {

  private Integer itemMargin = null;
  /**
   * Placeholder until the constructor reads the real density.
   */
  private int densityDPI = 1;

  public OptionsBarView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);

    densityDPI = getDensityDPI(context);

    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OptionsBarView);
    // The margin applies only when the attribute is declared. While it is null, items keep their
    // inflated margins.
    if(a.hasValue(0)) {
      itemMargin = (int) convertDpToPixel(a.getInteger(0, -1), densityDPI);
    }
    a.recycle();


    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER);
  }

  /**
   * Inflate a map of OptionBarItems and
   * add them in the same order that they're inserted
   * @param items a map of OptionBarItems
   * @return current options bar
   */
  public OptionsBarView add(LinkedHashMap<Integer, OptionBarItem> items) {
    // LinkedHashMap keeps insertion order. Each key becomes the view id that replace and
    // setEnabled look up.
    for(Map.Entry<Integer, OptionBarItem> entry : items.entrySet()) {
      OptionBarItem item = entry.getValue();
      item.setId(entry.getKey());
      add(item);
    }

    return this;
  }

  /**
   * set the background of the options bar
   * @param color from resources
   * @return the current options bar view
   */
  public OptionsBarView setBackground(@ColorRes int color) {
    setBackgroundColor(ContextCompat.getColor(getContext(), color));

    return this;
  }

  /**
   * Adds an item to the end of this options bar
   * @param item the item
   */
  public void add(OptionBarItem item) {
    add(item, -1);
  }

  /**
   * Adds an item to the specified position of this options bar
   * @param item the item
   */
  public void add(OptionBarItem item, int index) {
    ViewGroup optionBarItem = item.inflate(LayoutInflater.from(getContext()), this, false);
    if(itemMargin != null) {
      // The cast requires the inflated item to carry LinearLayout params.
      LayoutParams layoutParams = (LayoutParams) optionBarItem.getLayoutParams();
      layoutParams.setMarginEnd(itemMargin);
      layoutParams.setMarginStart(itemMargin);
    }

    // -1 appends at the end.
    addView(optionBarItem, index);
  }

  /**
   * Removes an item from the index position
   * @param index the index of the item
   */
  public void remove(int index) {
    removeViewAt(index);
  }

  /**
   * Replaces or updates an OptionBarItem at the specified id
   * @param id the id of the OptionBarItem to replace
   * @param drawable the drawable to replace the icon
   * @param onClickListener the listener
   */
  public void replace(int id, @DrawableRes int drawable, @Nullable View.OnClickListener onClickListener) {
    // Unlike the other replace forms, this one requires the id to be present.
    FrameLayout optionBarItemView = (FrameLayout) findViewById(id);
    AppCompatImageView image = ((AppCompatImageView)optionBarItemView.findViewById(R.id.option_bar_image));
    optionBarItemView.setOnClickListener(onClickListener);
    image.setImageResource(drawable);
  }

  /**
   * Replaces or updates an OptionBarItem icon
   * @param id the id of the OptionBarItem to replace
   * @param drawable the drawable to replace the icon
   */
  public void replace(int id, @DrawableRes int drawable) {
    FrameLayout optionBarItemView = (FrameLayout) findViewById(id);
    if(optionBarItemView != null) {
      ((AppCompatImageView) optionBarItemView.findViewById(R.id.option_bar_image)).setImageResource(drawable);
    }
  }

  /**
   * Replaces or updates an OptionBarItem text
   * @param id the id of the OptionBarItem to replace
   * @param content the new text
   */
  public void replace(int id, String content) {
    FrameLayout optionBarItemView = (FrameLayout) findViewById(id);
    if(optionBarItemView != null) {
      ((HPTextView) optionBarItemView.findViewById(R.id.option_bar_text)).setText(content);
    }
  }

  /**
   * replace all the OptionBarItem with the passed in items. This destroys all previous items
   * and replaces them with the new list
   * @param items The new set of items to use
   */
  public void replaceAll(LinkedHashMap<Integer, OptionBarItem> items) {
    removeAllViews();

    add(items);
  }

  /**
   * Removes all items.
   */
  public void clearAll() {
    removeAllViews();
  }

  /**
   * Changes the state of an OptionBarItem to enabled/disabled.
   * @param id the Id of the OptionBarItem
   * @param enabled the state
   */
  public void setEnabled(int id, boolean enabled) {
    FrameLayout itemView = (FrameLayout) findViewById(id);
    if(itemView== null) {
      return;
    }
    itemView.setEnabled(enabled);
    // The item must contain option_bar_text. Disabled labels are dimmed to 40% opacity.
    HPTextView label = (HPTextView) itemView.findViewById(R.id.option_bar_text);
    if (enabled) {
      label.setAlpha(1);
    } else {
      label.setAlpha(0.4f);
    }

    // Only direct children are toggled.
    for(int i = 0; i < itemView.getChildCount(); i++) {
      itemView.getChildAt(i).setEnabled(enabled);
    }

  }

  /**
   * Sets the margin (in DP) between options bar items.
   *
   * @param margin value in DP units.
   **/
  public void setMargin(int margin) {
    // This affects only items added afterwards.
    itemMargin = (int) convertDpToPixel(margin, densityDPI);
  }

  private static int getDensityDPI(Context context) {
    return context.getResources().getDisplayMetrics().densityDpi;
  }

  /**
   * Scales by dpi / 160. For example, 480 dpi gives 3x, so 8dp becomes 24 px; callers truncate the
   * result.
   */
  private static float convertDpToPixel(float dp, int densityDpi)
  {
    return dp * ((float) densityDpi / DisplayMetrics.DENSITY_DEFAULT);
  }
}
