package com.hp.impulse.panorama.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hp.impulse.panorama.adapter.CustomPagerAdapterImages;
import com.hp.impulse.panorama.util.LanguageUtils;

/**
 * Tab strip that follows a ViewPager. Child 0 and the last child of mTabStrip are empty spacer
 * TextViews, so the tab for page p is child p+1. The spacers are padded so the first and last tabs
 * can scroll to the center.
 */
public class OptionBarSwipeableView extends HorizontalScrollView {

  /**
   * Allows complete control over the colors drawn in the tab layout. Set with
   * {@link #setCustomTabColorizer(TabColorizer)}.
   */
  public interface TabColorizer {

    /**
     * @return return the color of the indicator used when {@code position} is selected.
     */
    int getIndicatorColor(int position);
  }

  private static final int TAB_VIEW_PADDING_DIPS = 16;
  private static final int TAB_VIEW_TEXT_SIZE_SP = 12;

  private int mTabViewLayoutId;
  private int mTabViewTextViewId;
  private int mTabViewImageViewId;

  private boolean mDistributeEvenly;

  private ViewPager mViewPager;

  private SparseArray<String> mContentDescriptions = new SparseArray<String>();
  private PageChangeListener mViewPagerPageChangeListener;

  private final SlidingTabStrip mTabStrip;

  private int mFirstChildMeasuredWidth;
  private int mLastChildMeasuredWidth;

  public OptionBarSwipeableView(Context context) {
    this(context, null);
  }

  public OptionBarSwipeableView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public OptionBarSwipeableView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    // Disable the Scroll Bar
    setHorizontalScrollBarEnabled(false);
    // Make sure that the Tab Strips fills this View
    setFillViewport(true);

    mTabStrip = new SlidingTabStrip(context);
    addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    // One-shot pass after the first layout. It reads children 1 and count-2 as the first and last
    // tabs.
    getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        if (mTabStrip.getChildCount() == 0) {
          return;
        }

        View childView = mTabStrip.getChildAt(0);
        childView.setPadding((getWidth() - ((mTabStrip.getChildAt(1)).getMeasuredWidth()))/2,
                                             childView.getPaddingTop(),
                                             childView.getPaddingRight(),
                                             childView.getPaddingBottom());

        childView = mTabStrip.getChildAt(mTabStrip.getChildCount() - 1);
        int padding = (getWidth() - ((mTabStrip.getChildAt(mTabStrip.getChildCount()-2)).getMeasuredWidth()))/4;
        childView.setPadding(padding, 0, padding, 0);

        // Removed so the padding is not recomputed on every later layout.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }
    });
  }

  /**
   * Every touch is also fed to the pager, so swiping over the strip drags the pages; the scroll
   * view still handles it too.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    if (mViewPager != null) {
      mViewPager.onTouchEvent(ev);
    }
    return super.dispatchTouchEvent(ev);
  }

  @Override
  public boolean performClick() {
    return super.performClick();
  }

  public View getChildView(int position) {
    return mTabStrip.getChildAt(position);
  }

  /**
   * This method removes all TabViews from mTabStrip
   * Invalidates ViewPager and PageChangeListener
   */
  public void reset() {
    // The cached spacer widths are kept, so a later populate sizes the spacers straight away.
    mTabStrip.removeAllViews();
    if (mViewPager != null) {
      PagerAdapter adapter = mViewPager.getAdapter();
      mViewPager.setAdapter(null);
      if (adapter != null) {
        adapter.notifyDataSetChanged();
      }
    }
    mViewPagerPageChangeListener = null;
    mContentDescriptions.clear();
  }

  /**
   * Set whether this view should expand tabs to fill the available space.
   * If set to true, each tab is given equal weight in the Layout.
   */
  public void setDistributeEvenly(boolean evenly) {
    mDistributeEvenly = evenly;
  }

  /**
   * Set the color of the selected indicator bellow the tab strip.
   */
  public void setSelectedIndicatorColors(int... colors) {
    mTabStrip.setSelectedIndicatorColors(colors);
  }

  /**
   * Set the callback to be notified when page is changed.
   */
  public void setOnPageChangeListener(PageChangeListener listener) {
    mViewPagerPageChangeListener = listener;
  }

  /**
   * Set the custom layout to be inflated for the tab views.
   *
   * @param layoutResId Layout id to be inflated
   * @param imageViewId id for the ImageView in the inflated view
   * @param textViewId id for the TextView in the inflated view
   */
  public void setCustomTabView(int layoutResId, int imageViewId, int textViewId) {
    mTabViewImageViewId = imageViewId;
    setCustomTabView(layoutResId, textViewId);
  }

  /**
   * Set the custom layout to be inflated for the tab views.
   *
   * @param layoutResId Layout id to be inflated
   * @param textViewId  id for the TextView in the inflated view
   */
  public void setCustomTabView(int layoutResId, int textViewId) {
    mTabViewLayoutId = layoutResId;
    mTabViewTextViewId = textViewId;
  }

  public void onPageScrollStateChanged(int state) {
    if (mViewPagerPageChangeListener != null) {
      mViewPagerPageChangeListener.onPageScrollStateChanged(state);
    }
  }


  /**
   * Sets the associated view pager. Note that the assumption here is that the pager content
   * (number of tabs and tab titles) does not change after this call has been made.
   */
  public void setViewPager(ViewPager viewPager) {
    mTabStrip.removeAllViews();

    mViewPager = viewPager;
    if (viewPager != null) {
      // This removes every listener on the pager, including ones added elsewhere, so only one
      // InternalViewPagerListener stays.
      viewPager.clearOnPageChangeListeners();
      viewPager.addOnPageChangeListener(new InternalViewPagerListener());
      populateTabStrip();
    }
  }

  /**
   * Create the default view to be used for tabs in this view pager.
   */
  protected TextView createDefaultTabView(Context context) {
    TextView textView = new TextView(context);
    textView.setGravity(Gravity.CENTER);
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
    textView.setTypeface(Typeface.DEFAULT_BOLD);
    textView.setLayoutParams(
        new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

    TypedValue outValue = new TypedValue();
    getContext().getTheme()
        .resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
    textView.setBackgroundResource(outValue.resourceId);
    textView.setAllCaps(true);

    // 16dp times density, for example 2.0 gives 32 px. The cast truncates.
    int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
    textView.setPadding(padding, padding, padding, padding);

    return textView;
  }

  private void populateTabStrip() {
    // The pager must already have an adapter.
    final PagerAdapter adapter = mViewPager.getAdapter();
    final TabClickListener tabClickListener = new TabClickListener();

    for (int i = 0; i < adapter.getCount(); i++) {
      View tabView = null;
      ImageView tabIcon = null;
      TextView tabTextView = null;

      if (mTabViewLayoutId != 0) {
        // If there is a custom tab view layout id set, try and inflate it
        tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
        tabIcon = (ImageView) tabView.findViewById(mTabViewImageViewId);
        tabTextView = (TextView) tabView.findViewById(mTabViewTextViewId);
      }

      if (tabView == null) {
        tabView = createDefaultTabView(getContext());
      }


      // The default tab view is a TextView, so it serves as its own label.
      if (tabTextView == null && TextView.class.isInstance(tabView)) {
        tabTextView = (TextView) tabView;
      }

      if (mDistributeEvenly) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
        // Width 0 with weight 1 gives each tab an equal share of the strip.
        lp.width = 0;
        lp.weight = 1;
      }


      if (tabIcon != null && adapter instanceof CustomPagerAdapterImages) {
        tabIcon.setVisibility(View.VISIBLE);
        Drawable tabIconDrawable = ((CustomPagerAdapterImages) adapter).getPageIcon(i);
        tabIcon.setImageDrawable(tabIconDrawable);
      }

      if (tabTextView != null) {
        tabTextView.setText(adapter.getPageTitle(i));
      }

      tabView.setOnClickListener(tabClickListener);
      // Descriptions are keyed by page index and take effect only if set before the strip is
      // populated.
      String desc = mContentDescriptions.get(i, null);
      if (desc != null) {
        tabView.setContentDescription(desc);
      }

      mTabStrip.addView(tabView);
      if (i == mViewPager.getCurrentItem()) {
        tabView.setSelected(true);
      }
    }


    // Adds two TextViews to the beginning and end of the mTabStrip
    // so that we can center the first and last items
    TextView emptyTv = new TextView(getContext());
    // Inserting at 0 shifts every tab one place right.
    mTabStrip.addView(emptyTv, 0);
    emptyTv = new TextView(getContext());
    mTabStrip.addView(emptyTv);

    // sets the the spacer text views so that the items can actually center
    // on the screen. The measured children's sizes are stored so that
    // the spacers can be sized again without waiting for a layout pass
    if (mFirstChildMeasuredWidth > 0 && mLastChildMeasuredWidth > 0) {
      setSpacerTabWidths(mFirstChildMeasuredWidth, mLastChildMeasuredWidth);
    } else {
      getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          if (mTabStrip.getChildCount() == 0) {
            return;
          }
          mFirstChildMeasuredWidth = mTabStrip.getChildAt(1).getMeasuredWidth();
          mLastChildMeasuredWidth = mTabStrip.getChildAt(mTabStrip.getChildCount()-2).getMeasuredWidth();
          setSpacerTabWidths(mFirstChildMeasuredWidth, mLastChildMeasuredWidth);
          getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
      });
    }
  }

  /**
   * The left spacer gets half the free width. The right spacer gets a quarter on each side, which
   * adds up to the same half. For example, with a width of 1080 and a first tab of 200, the left
   * padding is 440, so the tab's center is at 540. With a last tab of 300, the right spacer gets
   * 195 + 195.
   */
  private void setSpacerTabWidths(int firstChildWidth, int lastChildWidth) {
    View childView = mTabStrip.getChildAt(0);
    childView.setPadding((getWidth() - (firstChildWidth))/2,
                                        childView.getPaddingTop(),
                        childView.getPaddingRight(),
                        childView.getPaddingBottom());

    childView = mTabStrip.getChildAt(mTabStrip.getChildCount() - 1);
    int padding = (getWidth() - (lastChildWidth))/4;
    childView.setPadding(padding, 0, padding, 0);

    //Scroll to current tab after layout
    if (mViewPager.getCurrentItem() != 0) {
      getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override public void onGlobalLayout() {
          scrollToTab(mViewPager.getCurrentItem(), -1);

          getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
      });
    }
  }

  public void setContentDescription(int pageIndex, String desc) {
    mContentDescriptions.put(pageIndex, desc);
  }

  /**
   * tabIndex is a strip child index, so 1 is the first tab. Passing -1 as positionOffset takes
   * tabIndex as a page index and scrolls to that page's tab, strip child tabIndex+1.
   */
  public void scrollToTab(int tabIndex, int positionOffset) {
    final int tabStripChildCount = mTabStrip.getChildCount();
    if (tabStripChildCount == 0) {
      return;
    }

    if (tabIndex < 0 || tabIndex >= tabStripChildCount) {
      return;
    }

    if (positionOffset == -1) {
      // tabIndex is a page index here; its tab is the next strip child, reached with no offset
      tabIndex = tabIndex + 1;
      positionOffset = 0;
    }

    if (tabIndex == 1) {
      //If we're on the first tab, we don't need to calculate anything
      //other than the offset. Use scrollTo instead of smoothScrollTo
      //to remove latency
      scrollTo(positionOffset, 0);
    } else {
      // Adds up the center-to-center distances from child 1 to tabIndex. Child 1 sits centered at
      // scroll 0, so this is its scroll target. For example, widths 200 and 300 give 100 + 150 =
      // 250.
      int offset = 0;
      for (int i = 1; i < tabIndex; i++) {
        offset += mTabStrip.getChildAt(i).getWidth() / 2;
        offset += mTabStrip.getChildAt(i+1).getWidth() / 2;
      }
      scrollTo(offset + positionOffset, 0);
    }
  }

  private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
    private int mScrollState;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      int tabStripChildCount = mTabStrip.getChildCount();
      if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
        return;
      }

      // Page position maps to strip child position+1. That child index, not the page index, is
      // also what the listener receives.
      mTabStrip.onViewPagerPageChanged(position+1, positionOffset);

      //Scroll to next position
      float positionOffsetDecimal = ((mTabStrip.getChildAt(position+1).getWidth() / 2f)
          + (mTabStrip.getChildAt(position+2).getWidth() / 2f)) * positionOffset;
      scrollToTab(position+1, Math.round(positionOffsetDecimal));

      if (mViewPagerPageChangeListener != null) {
        mViewPagerPageChangeListener.onPageScrolled(position+1, positionOffset, positionOffsetPixels);
      }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
      mScrollState = state;

      if (mViewPagerPageChangeListener != null) {
        mViewPagerPageChangeListener.onPageScrollStateChanged(state);
      }
    }

    @Override
    public void onPageSelected(int position) {
      // While dragging or settling, onPageScrolled already moves the strip, so scrolling here
      // happens only when the pager is idle.
      if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
        mTabStrip.onViewPagerPageChanged(position, 0f);
        scrollToTab(position, -1);
      }

      // For example, 5 pages give 7 children: page 0 becomes 5 - 1 = 4, so child 5, the last tab,
      // is selected. Listeners also receive the mirrored position.
      if (getLayoutDirection() != LAYOUT_DIRECTION_LTR && LanguageUtils.isRTL()) {
          // The spacer views at both ends of the strip are not pages, so they are left out of the mirrored position
          position = (mTabStrip.getChildCount() - 2) - (position + 1);
      }

      for (int i = 0; i < mTabStrip.getChildCount(); i++) {
        mTabStrip.getChildAt(i).setSelected((position + 1) == i);
      }

      if (mViewPagerPageChangeListener != null) {
        mViewPagerPageChangeListener.onPageSelected(position);
      }
    }

  }

  private class TabClickListener implements OnClickListener {
    @Override
    public void onClick(View v) {
      View parentView = null;
      int position = 0;
      // Skips the two spacers. Child i maps to page i-1, or in RTL to count - i - 2. For the first
      // tab, position stays 0, so the loop runs to the end.
      for (int i = 1; i < mTabStrip.getChildCount()-1; i++) {
        View tempView = mTabStrip.getChildAt(i);
        if (tempView.isSelected()) {
          parentView = tempView;
        }
        if (v == tempView) {
          if (getLayoutDirection() != LAYOUT_DIRECTION_LTR && LanguageUtils.isRTL()) {
            // The spacer views at both ends of the strip are not pages
            position = mTabStrip.getChildCount() - i - 2;
          } else {
            position = i - 1;
          }
        }

        if (parentView != null && position != 0) {
          break;
        }
      }

      if (mViewPagerPageChangeListener != null) {
        mViewPagerPageChangeListener.onPageClick(position);
      }
      Rect rect = new Rect();
      Rect childRect = new Rect();
      // The drawing rect is in scrolled coordinates, which is the same space as a strip child's
      // hit rect.
      getDrawingRect(rect);
      parentView.getHitRect(childRect);
      if(Rect.intersects(rect, childRect)) {
        mViewPager.setCurrentItem(position);
      } else {
        mViewPager.setCurrentItem(position, true);
      }
    }
  }

  /**
   * Takes a page index and animates.
   */
  public void scrollPosition(int position) {
    mViewPager.setCurrentItem(position, true);
  }

  public void setCustomTabColorizer(TabColorizer tabColorizer) {
  }

  public interface PageChangeListener extends ViewPager.OnPageChangeListener {

    void onPageClick(int position);
  }
}
