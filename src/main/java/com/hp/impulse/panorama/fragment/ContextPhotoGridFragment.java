/*
 * Shows a list of albums in a three-column RecyclerView grid: an optional description row comes
 * first, then each album gets a title row followed by its photo tiles. ContextAdapter wraps each
 * album in an AlbumStatus that records the album's row range and starts a count query when the
 * adapter is built. Each finished count is posted back through a Handler and widens or narrows
 * that album's range, shifting the albums after it before the list is notified. getItemViewType
 * and onBindViewHolder map each adapter position back to an album and a photo index through those
 * ranges. The parent fragment or the activity, whichever implements Listener, is told each album's
 * loaded count.
 */
package com.hp.impulse.panorama.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.imagesource.ImageSource;
import com.hp.impulse.panorama.imagesource.Request;
import com.hp.impulse.panorama.util.ImageLoadUtil;
import com.hp.impulse.panorama.util.MultAccumulateRequest;
import com.hp.impulse.panorama.view.CustomGridLayoutManager;
import com.hp.impulse.panorama.view.itemdecoration.GridSpacingDecoration;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class ContextPhotoGridFragment extends Fragment {

    private static final String TAG = "com.hp.impulse.panorama.fragment.ContextPhotoGridFragment";

    /**
     * Used both as the layout manager's span count and as the span width of every row that is not
     * a photo tile, so titles and the description fill a whole line.
     */
    public static final int COLUMN_COUNT_GRID = 3;

    /**
     * Display switcher from the layout; onResume moves it to its second child.
     */
    private ViewSwitcher mSwitcher;
    private RecyclerView mRecyclerView;
    /**
     * Kept so data set before onCreateView can still be attached once the RecyclerView exists.
     */
    private ContextPhotoGridData mData;

    /**
     * The parent fragment is checked before the activity; returns null when neither implements
     * Listener, so callers must null-check.
     */
    private Listener getListener() {
        if (getParentFragment() instanceof Listener) {
            return (Listener) getParentFragment();
        } else if (getActivity() instanceof Listener) {
            return (Listener) getActivity();
        }
        return null;
    }

    /**
     * A no-op when no Listener is found.
     */
    private void fireAlbumLoaded(ImageSource.Album album, int count) {
        Listener listener = getListener();
        if (listener != null) {
            listener.loadedAlbum(album, count);
        }
    }

    /**
     * Plain holder filled in by the caller; the adapter builds its rows from descriptionText and
     * from albums, in list order.
     */
    public static class ContextPhotoGridData {
        public enum ContextType {
            IMAGE,
            MAP
        }

        public ContextType contextType = ContextType.IMAGE;
        public String contextTitle = null;
        public List<ImageSource.Album> albums = new ArrayList<>();
        @DrawableRes
        public int fallbackResourceId;
        public List<String> metricsLabels;
        public String descriptionText = null;
    }

    /**
     * Building a new ContextAdapter starts a fresh count load for every album, because its
     * constructor calls loadAlbum on each. Before the view exists, the data is only stored and
     * onCreateView attaches it.
     */
    public void setPhotoGridData(ContextPhotoGridData data) {
        mData = data;

        if (mRecyclerView != null)
            mRecyclerView.setAdapter(new ContextAdapter(mData));
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_context_photo_grid, container, false);

        mSwitcher = fragmentView.findViewById(R.id.switcher);

        //view initialization
        mRecyclerView = fragmentView.findViewById(R.id.fragment_context_recycler);
        final CustomGridLayoutManager gridLayoutManager = new CustomGridLayoutManager(
                getContext(), COLUMN_COUNT_GRID);
        // A photo tile takes one of the three columns and every other row type takes all three.
        // The adapter is fetched on each call because setPhotoGridData may have replaced it, and a
        // missing adapter gives a span of 1.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                ContextAdapter adapter = (ContextAdapter) mRecyclerView.getAdapter();
                if (adapter != null && adapter.getItemViewType(position) != ContextViewHolder.VIEW_TYPE_PHOTO_TILE) {
                    return COLUMN_COUNT_GRID;
                } else
                    return 1;
            }
        });
        mRecyclerView.setLayoutManager(gridLayoutManager);
        final DefaultItemAnimator animator = new DefaultItemAnimator();
        // With change animations off, notifyItemChanged on a title row rebinds it in place instead
        // of cross-fading an old and a new view.
        animator.setSupportsChangeAnimations(false);
        mRecyclerView.setItemAnimator(animator);

        // Without data yet, the list stays empty until setPhotoGridData supplies an adapter.
        if (mData != null) {
            mRecyclerView.setAdapter(new ContextAdapter(mData));
        }

        int spacing = getResources().getDimensionPixelSize(R.dimen.gallery_grid_spacing);
        GridSpacingDecoration gridSpacingDecoration = new GridSpacingDecoration(spacing);
        mRecyclerView.addItemDecoration(gridSpacingDecoration);
        // Turns off nested scrolling for the list, so it sends no nested scroll events to a
        // scrolling parent.
        ViewCompat.setNestedScrollingEnabled(mRecyclerView, false);

        return fragmentView;
    }

    /**
     * Base for every row holder. Only types 5, 6 and 7 are ever created; 8 serves as a "not
     * resolved" sentinel inside getItemViewType.
     */
    public abstract class ContextViewHolder extends RecyclerView.ViewHolder {
        protected static final int VIEW_TYPE_ALBUM_TITLE = 5;
        public static final int VIEW_TYPE_PHOTO_TILE = 6;
        protected static final int VIEW_TYPE_TEXT_DESCRIPTION = 7;
        protected static final int VIEW_TYPE_BLANK_BUTTON = 8;

        /**
         * Inflates against the parent for layout params but does not attach, as RecyclerView
         * requires.
         */
        protected ContextViewHolder(final LayoutInflater inflater,
                                    @LayoutRes final int layoutResId,
                                    final ViewGroup parent) {
            super(inflater.inflate(layoutResId, parent, false));
        }

        /**
         * Each subclass should bind {@code data} to its own {@code itemView}.
         *
         * @param data     to bind to this {@link ContextViewHolder}
         * @param status   to provide access to album information
         * @param position of the item, relative to its album.
         */
        protected abstract void bindData(@NonNull ContextPhotoGridData data, AlbumStatus status, int position);
    }

    /**
     * Description row; it ignores the status, which is null for leading rows, and the position.
     */
    private class TextDescriptionViewHolder extends ContextViewHolder {
        private TextView mTextView;

        public TextDescriptionViewHolder(final LayoutInflater inflater,
                                         final ViewGroup parent) {
            super(inflater, R.layout.fragment_context_photo_grid_text_item, parent);
            mTextView = itemView.findViewById(R.id.context_description_text);
        }

        @Override
        protected void bindData(@NonNull ContextPhotoGridData data, AlbumStatus status, int position) {
            mTextView.setText(data.descriptionText);
        }
    }

    /**
     * One photo tile. It loads its image through an async request, and mBoundData stays null until
     * that request finishes.
     */
    private class PhotoTileViewHolder extends ContextViewHolder {
        private ImageView mThumbnail;
        private View mProgress;
        private LinearLayout mSpinner;
        private View mVideo;
        private Context mContext;

        private ImageData mBoundData;
        /**
         * The hosting activity, cast when the holder is created.
         */
        PhotoGridAdapter.OnInteractionListener listener;
        /**
         * Last image request, kept so a rebind can cancel it before the recycled tile is reused
         * for another photo.
         */
        private Request<ImageData> mOldRequest;

        public PhotoTileViewHolder(final LayoutInflater inflater,
                                   final ViewGroup parent) {
            super(inflater, R.layout.view_single_image, parent);
            listener = (PhotoGridAdapter.OnInteractionListener) getActivity();
            mThumbnail = itemView.findViewById(R.id.thumbnail);
            mProgress = itemView.findViewById(R.id.progress);
            mSpinner = itemView.findViewById(R.id.spinner);
            mVideo = itemView.findViewById(R.id.videoicon);

            mBoundData = null;
            mContext = getContext();

            mOldRequest = null;

            /* Set up item listeners*/
            itemView.setOnClickListener(view -> {
                if (mBoundData != null) {
                    try {
                        listener.onPhotoSelected(itemView, mBoundData, mBoundData.getImageSourceId());
                    } catch (ClassCastException e) {
                        com.hp.impulse.panorama.util.Log.e(TAG, "Activity must implement OnInteractionListener", e);
                        throw e;
                    }
                }
            });
        }

        @Override
        protected void bindData(@NonNull ContextPhotoGridData data, AlbumStatus status, int position) {
            /* Cancel if still loading */
            Picasso.get().cancelRequest(mThumbnail);
            mThumbnail.setImageBitmap(null);

            // Show the spinner for small tag-search albums, otherwise the progress view
            if (mBoundData != null && listener.isTagSearchEnabled(mBoundData.getImageSourceId()) && 6 > status.mAlbum.getCount()) {
                mSpinner.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.GONE);
            } else {
                mProgress.setVisibility(View.VISIBLE);
                mSpinner.setVisibility(View.GONE);
            }

            /* Load item data */
            mBoundData = null;
            if (mOldRequest != null) {
                // cancel(false) asks the old request to stop without interrupting it, and the
                // isCancelled check in its callback keeps its result from being applied.
                mOldRequest.cancel(false);
            }
            // position is relative to the album, so 0 is the first photo after the title row.
            mOldRequest = status.getAlbum().getImageAt(position);
            mOldRequest.whenReady(new Request.Callback<ImageData>() {
                @Override
                public void done(Request<ImageData> request) {
                    try {
                        if (!request.isCancelled()) {
                            // Only a request that was not cancelled writes mBoundData, so a tile
                            // rebound to another photo keeps only its latest result.
                            mBoundData = request.get();
                            mVideo.setVisibility(mBoundData.isVideo ? View.VISIBLE : View.GONE);
                            // The progress and spinner views are handed over so the thumbnail
                            // loader can manage them; the completion callback does nothing.
                            ImageLoadUtil.loadThumbnail(mContext, mThumbnail, mProgress,mSpinner, mBoundData, true, filePath -> {
                            });
                        }
                    } catch (InterruptedException | ExecutionException e) {
                        // Logs the request's own exception rather than the caught one.
                        Log.e(TAG, "Error getting loading thumbnail", request.getException());
                    }
                }
            });
        }
    }

    /**
     * Header row for one album: name, optional extra text, loading spinner, load-more link and
     * not-found text.
     */
    private class AlbumTitleViewHolder extends ContextViewHolder {
        private TextView mAlbumTitle;
        private TextView mNotFoundText;
        private TextView mLoadMore;
        private TextView mExtraText;
        private ProgressBar mSpinner;

        public AlbumTitleViewHolder(final LayoutInflater inflater,
                                    final ViewGroup parent) {
            super(inflater, R.layout.fragment_context_photo_grid_title_item, parent);

            mAlbumTitle = itemView.findViewById(R.id.grid_album_title);
            mNotFoundText = itemView.findViewById(R.id.context_no_photos_found_text);
            mLoadMore = itemView.findViewById(R.id.context_load_more_text);
            mExtraText = itemView.findViewById(R.id.grid_album_extra_text);
            mSpinner = itemView.findViewById(R.id.context_album_loading_spinner);

        }

        @Override
        protected void bindData(@NonNull ContextPhotoGridData data, final AlbumStatus selectedAlbum, int position) {
            mAlbumTitle.setText(selectedAlbum.getAlbum().getName());

            // The extra text is looked up in the album's extras under the album's own name; null
            // means there is none.
            String extraText = selectedAlbum.getAlbum().extra().getString(
                    selectedAlbum.getAlbum().getName(), null);
            if (extraText != null) {
                mExtraText.setText(extraText);
                mExtraText.setVisibility(View.VISIBLE);
                mAlbumTitle.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            } else {
                mExtraText.setVisibility(View.GONE);
                mAlbumTitle.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                mNotFoundText.setVisibility(View.VISIBLE);
            }

            // Cleared first so a recycled holder can't trigger loadAlbum on the album it showed
            // before.
            mLoadMore.setOnClickListener(null);
            if (selectedAlbum.isLoading()) {
                mSpinner.setVisibility(View.VISIBLE);
                mLoadMore.setVisibility(View.GONE);
                mNotFoundText.setVisibility(View.GONE);
            } else {
                // INVISIBLE rather than GONE keeps the spinner's space, so the row doesn't shift
                // when loading starts again.
                mSpinner.setVisibility(View.INVISIBLE);
                mNotFoundText.setVisibility(View.VISIBLE);
                if (selectedAlbum.hasMore()) {
                    mLoadMore.setVisibility(View.VISIBLE);
                    mLoadMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Starts a new count query; albumLoadStarted then marks the album as
                            // loading and rebinds this row to show the spinner.
                            selectedAlbum.loadAlbum();
                        }
                    });
                } else {
                    mLoadMore.setVisibility(View.GONE);
                    mNotFoundText.setVisibility(View.VISIBLE);
                }
            }

            // This block runs after the branches above and sets the final visibility of the
            // not-found text. With a cached count of 0 it is hidden only on the first load. For
            // example, reloading an album that reported 0 before shows it again.
            if (selectedAlbum.getCountCache() == 0) {
                mLoadMore.setText(R.string.keep_searching);
                if (selectedAlbum.isFirstLoad()) { // Do not show "No Photos found" when loading at the first time
                    mNotFoundText.setVisibility(View.GONE);
                } else {
                    mNotFoundText.setVisibility(View.VISIBLE);
                }
            } else {
                mLoadMore.setText(R.string.load_more);
                mNotFoundText.setVisibility(View.GONE);
            }

            // The not-found wording depends only on whether the album reports more data.
            if (selectedAlbum.hasMore()) {
                mNotFoundText.setText(R.string.no_items_found_yet);
            } else {
                mNotFoundText.setText(R.string.no_items_found);
            }

        }
    }

    /**
     * Per-album row state. Positions form a half-open range: mStartPosition is the title row, and
     * photos fill the rows from start+1 to end-1. For example, start 1 with 4 items gives end 6,
     * with photos at rows 2 to 5.
     */
    private static class AlbumStatus {
        public interface AlbumLoadListener {
            void albumLoadStarted(AlbumStatus status);

            void albumLoaded(AlbumStatus status, int loadedCount);
        }

        public enum PositionResult {
            TITLE,
            PHOTO,
            NONE
        }


        private ImageSource.Album mAlbum;
        private boolean mIsLoading;
        private boolean mHasMore;
        private int mStartPosition;
        private int mEndPosition;
        /**
         * Last count applied to the rows; a failed or cancelled load keeps it unchanged.
         */
        private int mCountCache;
        /**
         * Pending image-plus-video count request; it is null when no request is pending.
         */
        private Request<Integer> mWaitingRequest;
        /**
         * Thread on which load results are applied and the listener is called.
         */
        private Handler mHandler;
        private AlbumLoadListener mListener;
        /**
         * True until the first albumLoaded, so the title row can hide "not found" during the first
         * load.
         */
        private boolean mIsFirstLoad;

        /**
         * Positions start at -1 and match no row until setPositioning is called.
         */
        public AlbumStatus(ImageSource.Album album, Handler handler) {
            mAlbum = album;
            mIsLoading = false;
            mHasMore = false;
            mStartPosition = -1;
            mEndPosition = -1;
            mHandler = handler;
            mCountCache = 0;
            mListener = null;
            mIsFirstLoad = true;
        }

        public void setListener(AlbumLoadListener listener) {
            mListener = listener;
        }

        public void setPositioning(int startPosition, int endPosition) {
            mStartPosition = startPosition;
            mEndPosition = endPosition;
        }

        public boolean isFirstLoad() {
            return mIsFirstLoad;
        }

        public void setIsFirstLoad(boolean firstLoad) {
            mIsFirstLoad = firstLoad;
        }

        public int getTitlePosition() {
            return mStartPosition;
        }

        public int getEndPosition() {
            return mEndPosition;
        }

        public int getCountCache() {
            return mCountCache;
        }

        /**
         * A new load cancels any pending one, tells the listener it started, then waits for both
         * the image count and the video count through one combined request.
         */
        public void loadAlbum() {
            if (mWaitingRequest != null) {
                /* Stop loading the pre-existing request - we start a new one. */
                mWaitingRequest.cancel(true);
            }
            if (mListener != null) {
                mListener.albumLoadStarted(this);
            }

            /* Query both the image count and video count and add them together.
             * Apply the sum to the Album */
            ArrayList<Request<Integer>> requestList = new ArrayList<>();
            requestList.add(mAlbum.getImageCount());
            requestList.add(mAlbum.getVideoCount());

            mWaitingRequest = new MultAccumulateRequest(requestList);
            // The callback may run on any thread, so the result is applied by posting to mHandler.
            mWaitingRequest.whenReady(new Request.Callback<Integer>() {
                @Override
                public void done(final Request<Integer> future) {
                    mWaitingRequest = null;
                    /* Go back to the handler's thread here */
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Defaults to the cached count. For example, with 12 cached, a
                            // cancelled or failed request reports 12 again, and the listener is
                            // still called.
                            int result = mCountCache;
                            try {
                                if (!future.isCancelled() && future.getException() == null) {
                                    result = future.get();
                                }
                            } catch (InterruptedException | ExecutionException e) {
                                Log.e(TAG, "Error getting loading album count", future.getException());
                            }
                            mCountCache = result;
                            if (mListener != null) {
                                mListener.albumLoaded(AlbumStatus.this, result);
                            }
                        }
                    });
                }
            });
        }

        /**
         * For example, with start 3 and end 5, position 3 is TITLE, 4 is PHOTO, and 2 or 5 is
         * NONE.
         */
        public AlbumStatus.PositionResult matchPosition(int position) {
            if (position == mStartPosition) {
                return AlbumStatus.PositionResult.TITLE;
            } else if (position > mStartPosition && position < mEndPosition) {
                return AlbumStatus.PositionResult.PHOTO;
            }
            return AlbumStatus.PositionResult.NONE;
        }

        /**
         * Moves the whole range by the same amount, keeping its length; shift may be negative.
         */
        public void shiftPositioning(int shift) {
            mStartPosition += shift;
            mEndPosition += shift;
        }

        /**
         * Converts an adapter position to a photo index. For example, with start 3, position 4
         * becomes photo 0.
         */
        public int getPhotoPosition(int position) {
            return position - mStartPosition - 1;
        }

        public ImageSource.Album getAlbum() {
            return mAlbum;
        }

        public boolean isLoading() {
            return mIsLoading;
        }

        public void setIsLoading(boolean isLoading) {
            mIsLoading = isLoading;
        }

        public boolean hasMore() {
            return mHasMore;
        }

        public void setHasMore(boolean hasMore) {
            mHasMore = hasMore;
        }
    }

    /**
     * Flat row list made of the optional description followed by each album's title and tiles. Row
     * ranges live in each AlbumStatus and change as counts arrive.
     */
    private class ContextAdapter extends RecyclerView.Adapter<ContextViewHolder>
            implements AlbumStatus.AlbumLoadListener {

        private boolean mHasDescription;
        private ContextPhotoGridData mData;
        /**
         * Number of rows before the first album: 1 with a description, otherwise 0.
         */
        private int mLeadingCount;
        /**
         * Total row count. It starts as the leading rows plus one title per album and changes by
         * each range shift.
         */
        private int mItemCount;
        private List<AlbumStatus> mAlbums;

        public ContextAdapter(ContextPhotoGridData data) {
            // The Handler binds to the looper of the thread that constructs the adapter, and every
            // AlbumStatus posts its results there.
            Handler h = new Handler();
            int position;

            mData = data;
            mLeadingCount = 0;

            if (data.descriptionText != null) {
                mLeadingCount += 1;
                mHasDescription = true;
            } else {
                mHasDescription = false;
            }

            mItemCount = mLeadingCount + mData.albums.size();

            position = mLeadingCount;

            mAlbums = new ArrayList<AlbumStatus>();
            // Each album starts with a title-only range of one row. For example, a description
            // plus albums A and B gives A = [1,2), B = [2,3) and 3 rows. Loading begins at once,
            // before the adapter is attached.
            for (ImageSource.Album album : mData.albums) {
                AlbumStatus status = new AlbumStatus(album, h);
                status.setPositioning(position, position + 1);
                position += 1;
                status.setListener(this);
                mAlbums.add(status);
                status.loadAlbum();
            }
        }

        /**
         * Applies a finished count. The listener is told first, then the album's flags are
         * updated, and with a positive count its range is resized and the albums after it are
         * moved.
         */
        @Override
        public void albumLoaded(AlbumStatus status, int loadedCount) {
            ImageSource.Album album = status.getAlbum();
            // A count of 0 leaves every range unchanged and rebinds the whole list.
            boolean foundResults = loadedCount > 0;
            fireAlbumLoaded(album, loadedCount);
            status.setIsFirstLoad(false);
            status.setIsLoading(false);
            status.setHasMore(album.hasMoreData());
            if (foundResults) {
                /* There are revised results - update the UI. */
                int oldStartPosition = status.getTitlePosition();
                int oldEndPosition = status.getEndPosition();
                // One title row plus loadedCount tiles. For example, start 1 with 4 items gives
                // end 6.
                int newEndPosition = oldStartPosition + loadedCount + 1;

                /* Filter all the downstream rows to check if any were affected,
                 * and update their position if necessary. */

                if (oldEndPosition != newEndPosition) {
                    // The loop walks the albums that sit back to back after this one. Continuing
                    // the example, old end 2 and new end 6 give a shift of 4: B at [2,3) matches
                    // position 2, currentPosition moves to 3, and B becomes [6,7). The next album
                    // at [3,4) then matches, and so on. This relies on mAlbums being kept in row
                    // order.
                    int shiftAmount = newEndPosition - oldEndPosition;
                    /* Shift the positioning of the following albums */
                    int currentPosition = oldEndPosition;

                    for (AlbumStatus s : mAlbums) {
                        if (s.matchPosition(currentPosition) != AlbumStatus.PositionResult.NONE) {
                            currentPosition = s.getEndPosition();
                            s.shiftPositioning(shiftAmount);
                        }
                    }

                    /* Apply our positioning */
                    status.setPositioning(oldStartPosition, newEndPosition);

                    /* Figure out how many items were populated */
                    mItemCount += shiftAmount;
                    notifyDataSetChanged();
                } else {
                    // The same count keeps the layout, so only the title row needs rebinding, to
                    // clear its spinner.
                    notifyItemChanged(status.getTitlePosition());
                }
            } else {
                notifyDataSetChanged();
            }
        }

        @Override
        public void albumLoadStarted(AlbumStatus status) {
            status.setIsLoading(true);

            notifyItemChanged(status.getTitlePosition());
        }

        @Override
        public int getItemViewType(final int position) {
            /* The structure of this recyclerview is rather simple - there is
             * an optional description text at the beginning, and then a series of
             * albums. Let's look at the position and determine what we have.
             */

            int viewType;
            // The description occupies row 0 only when it exists.
            if (position == 0 && mHasDescription) {
                viewType = ContextViewHolder.VIEW_TYPE_TEXT_DESCRIPTION;
            } else {
                /* It's not the description, so it should properly fall within one
                 * of our albums. If it does not, something has gone wrong. */
                AlbumStatus.PositionResult result;
                viewType = ContextViewHolder.VIEW_TYPE_BLANK_BUTTON;

                // Linear scan of the albums; the first album whose range contains the position
                // decides the type.
                for (AlbumStatus s : mAlbums) {
                    result = s.matchPosition(position);
                    if (result == AlbumStatus.PositionResult.PHOTO) {
                        viewType = ContextViewHolder.VIEW_TYPE_PHOTO_TILE;
                        break;
                    } else if (result == AlbumStatus.PositionResult.TITLE) {
                        viewType = ContextViewHolder.VIEW_TYPE_ALBUM_TITLE;
                        break;
                    }
                }

                // A position outside every album range fails loudly instead of returning the
                // sentinel type.
                if (viewType == ContextViewHolder.VIEW_TYPE_BLANK_BUTTON) {
                    throw new RuntimeException("Can't resolve view type? " + position);
                }
            }
            return viewType;
        }

        @Override
        public ContextViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            ContextViewHolder holder;
            // Each view type maps to one holder class; anything else, including the sentinel,
            // throws.
            switch (viewType) {
                case ContextViewHolder.VIEW_TYPE_ALBUM_TITLE:
                    holder = new AlbumTitleViewHolder(inflater, parent);
                    break;
                case ContextViewHolder.VIEW_TYPE_PHOTO_TILE:
                    holder = new PhotoTileViewHolder(inflater, parent);
                    break;
                case ContextViewHolder.VIEW_TYPE_TEXT_DESCRIPTION:
                    holder = new TextDescriptionViewHolder(inflater, parent);
                    break;
                default:
                    Log.w(TAG, "ContextAdapter.ContextViewHolder.viewType: " + viewType);
                    throw new RuntimeException("Working with an unknown Type: " + viewType);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(final ContextViewHolder holder, final int position) {
            // Leading rows get a null status, which only the description holder accepts.
            if (position < mLeadingCount) {
                /* The only view at this time is the leading text view. */
                holder.bindData(mData, null, position);
            } else {
                /* Find out which album this position is */
                AlbumStatus.PositionResult result;
                for (final AlbumStatus s : mAlbums) {
                    result = s.matchPosition(position);
                    if (result == AlbumStatus.PositionResult.PHOTO) {
                        // Tiles receive their index within the album, not the adapter position.
                        holder.bindData(mData, s, s.getPhotoPosition(position));
                        return;
                    } else if (result == AlbumStatus.PositionResult.TITLE) {
                        holder.bindData(mData, s, 0);
                        return;
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return mItemCount;
        }
    }

    /**
     * Implemented by the parent fragment or the activity. It receives each album's count after
     * every load: 0 when nothing was found, or the previously cached count when a load fails.
     */
    public interface Listener{
        void loadedAlbum(ImageSource.Album album, int loadedCount);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Index 1 selects the switcher's second child from the layout each time the fragment
        // resumes.
        mSwitcher.setDisplayedChild(1);
    }
}
