/*
 * Scroll listener that asks for the next page when the last visible row comes within
 * VISIBLE_THRESHOLD of the list's end. The loading flag blocks further requests until the item
 * count grows past the count recorded earlier.
 */
package com.hp.impulse.panorama.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PagingRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
  private static final int VISIBLE_THRESHOLD = 15;

  private int currentPage = 0;
  private int previousTotalItemCount = 0;
  private boolean loading = true;

  private LinearLayoutManager mLayoutManager;

  PagingRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
    mLayoutManager = layoutManager;
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    int totalItemCount = mLayoutManager.getItemCount();
    int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();

    // A smaller count means the list was replaced, so paging restarts; an empty list keeps loading
    // true until items arrive.
    if (totalItemCount < previousTotalItemCount) {
      resetState();
      if (totalItemCount == 0) {
        loading = true;
      }
    }

    if (loading && (totalItemCount > previousTotalItemCount)) {
      loading = false;
      previousTotalItemCount = totalItemCount;
    }

    // Example: 40 items with row 26 last visible gives 26 + 15 = 41 >= 40, so the next page is
    // requested and loading blocks repeats until the count passes 40.
    if (!loading && (lastVisibleItemPosition + VISIBLE_THRESHOLD) >= totalItemCount) {
      currentPage++;
      onLoadMore(currentPage, totalItemCount, recyclerView);
      loading = true;
    }
  }

  public void resetState() {
    currentPage = 0;
    previousTotalItemCount = 0;
  }

  public abstract void onLoadMore(int page, int totalItemCount, RecyclerView recyclerView);
}
