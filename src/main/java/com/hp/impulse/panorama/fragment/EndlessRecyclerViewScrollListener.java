package com.hp.impulse.panorama.fragment;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A scroll listener for a grid RecyclerView that requests the next page when the
 * end of the list comes close. It implements infinite scrolling.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
  // The minimum amount of items to have below your current scroll position before loading more.
  private int visibleThreshold = 6;
  // The current offset index of data you have loaded
  private int currentPage = 0;
  // The total number of items in the dataset after the last load
  private int previousTotalItemCount = 0;
  // True if we are still waiting for the last set of data to load.
  private boolean loading = true;
  // Sets the starting page index
  private int startingPageIndex = 0;

  private RecyclerView.LayoutManager mLayoutManager;

  EndlessRecyclerViewScrollListener(GridLayoutManager layoutManager) {
    this.mLayoutManager = layoutManager;
    // The threshold is counted in rows, so it scales with columns. For example, 6 × 3 spans = 18
    // items.
    visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
  }

  public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);

  @Override
  public void onScrolled(RecyclerView view, int dx, int dy) {
    int totalItemCount = mLayoutManager.getItemCount();
    GridLayoutManager gridLayoutManager = (GridLayoutManager) this.mLayoutManager;
    int lastVisibleItemPosition = 0;

    lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
    // If the total item count dropped below the previous one, assume the
    // list is invalidated and should be reset back to initial state
    if (totalItemCount < previousTotalItemCount) {
      this.resetState();
      // An empty list counts as still loading.
      if (totalItemCount == 0) {
        this.loading = true;
      }
    }

    // If it's still loading and the dataset count has grown, the load has finished.
    if (loading && (totalItemCount > previousTotalItemCount)) {
      loading = false;
      previousTotalItemCount = totalItemCount;
    }

    // If it's not loading and the last visible item is within the threshold of the end,
    // request the next page.
    if (!loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount) {
      currentPage++;
      onLoadMore(currentPage, totalItemCount, view);
      loading = true;
    }
  }

  /**
   * Leaves `loading` as it is. The next growth check in onScrolled clears it once items appear.
   */
  public void resetState() {
    this.currentPage = this.startingPageIndex;
    this.previousTotalItemCount = 0;
  }
}
