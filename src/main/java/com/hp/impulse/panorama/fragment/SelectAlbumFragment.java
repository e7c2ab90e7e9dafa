/*
 * Lists the albums of one image source in a pull-to-refresh RecyclerView and reports a tapped
 * album to the host activity, which must implement OnAlbumSelectedListener. onAttach reads the
 * source type id from the arguments and builds the image source, onCreateView builds the adapter
 * and views, and onResume calls refreshItems. For most sources, refreshItems runs an asynchronous
 * albums Request and copies its result into the adapter on the UI thread. For the GOOGLE type,
 * albums come instead from a GoogleImageSourceViewModel keyed per user, observed as LiveData and
 * paged by a scroll listener. Static flags shared by every instance decide the labels and
 * placement of the shared, all and filtered separator headers drawn inside album rows.
 */
package com.hp.impulse.panorama.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.imagesource.AlbumHeader;
import com.hp.impulse.panorama.imagesource.ImageSource;
import com.hp.impulse.panorama.imagesource.ImageSourceFactory;
import com.hp.impulse.panorama.imagesource.Request;
import com.hp.impulse.panorama.imagesource.User;
import com.hp.impulse.panorama.util.ImageLoadUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.view.HPTextView;
import com.hp.impulse.panorama.viewmodel.GoogleImageSourceViewModel;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Albums fragment.
 */
public class SelectAlbumFragment extends Fragment {
    private static final String TAG = "SelectAlbumFragment";
    /**
     * Static, so shared by every instance of this fragment; setupSeparators clears these three
     * before a bind pass, and setFolderSeparator sets them as it places each header.
     */
    private static boolean sAlreadyShowAllSeparator;
    private static boolean sAlreadyShowSharedSeparator;
    private static boolean sAlreadyShowFilterSeparator;
    /**
     * Choose plural or singular separator labels in setFolderSeparator; setupSeparators sets them
     * to true when two adjacent albums are both filter or both shared albums, and nothing in this
     * class sets them back to false.
     */
    private static boolean sUpdateSharedSeparatorName;
    private static boolean sUpdateFilterSeparatorName;

    /**
     * Argument keys written by newFragment and read back in onAttach and when deciding whether to
     * auto-select the first album.
     */
    private static final String IMAGE_SOURCE_TYPE_ID = "image_source_type_id";
    private static final String SELECT_FIRST_ALBUM = "select_first_album";

    /**
     * Interface to pass album selected to parent activity.
     */
    public interface OnAlbumSelectedListener {
        /**
         * Selected an album in the UI, go to the album use case.
         *
         * @param imageSourceTypeId image source type id
         * @param selectedAlbum     information relative to the albums (such as name, number of
         *                          photos).
         */
        void onAlbumSelected(int imageSourceTypeId, @NonNull AlbumHeader selectedAlbum);

        /**
         * Called on error trying to select a given album.
         *
         * @param imageSourceTypeId image source type id
         * @param e                 the exception as to why an album could not be obtained.
         */
        void onAlbumSelectedError(int imageSourceTypeId, Exception e);
    }

    /**
     * Pending albums request for sources other than GOOGLE; it is cancelled and cleared before
     * each new refresh and in onDetach.
     */
    private ImageSource mImageSource;
    private Request<List<AlbumHeader>> mAlbumsRequest;

    private LinearLayoutManager mLayoutManager;
    private RecyclerView mAlbumsView;
    private AlbumAdapter mAdapter;
    private SwipeRefreshLayout mRefreshView;
    private LinearLayout mLoadingInfoContainer;

    private View mRoot;

    private OnAlbumSelectedListener mAlbumSelectedListener;

    /**
     * Cleared while a refresh is starting and set again when its callback runs; only
     * isItemClickable reads it.
     */
    private boolean mSelectionEnabled;
    private int mImageSourceTypeId;
    private GoogleImageSourceViewModel viewModel;
    /**
     * Counter mixed into the ViewModelProvider key; it starts at the creation time in milliseconds
     * and is incremented to make the provider hand out a fresh view model.
     */
    private Long viewModelKey = System.currentTimeMillis();

    /**
     * Creates a fragment to select photos from the given image source.
     *
     * @param imageSourceTypeId the image source type id
     * @param selectFirstAlbum  true to auto select first album on creation, false for normal
     *                          behavior
     * @return the fragment
     */
    public static SelectAlbumFragment newFragment(final int imageSourceTypeId, final boolean
            selectFirstAlbum) {
        // The settings travel in the arguments Bundle rather than in fields, so they survive the
        // framework recreating the fragment; both are read back through getArguments.
        final SelectAlbumFragment fragment = new SelectAlbumFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt(IMAGE_SOURCE_TYPE_ID, imageSourceTypeId);
        bundle.putBoolean(SELECT_FIRST_ALBUM, selectFirstAlbum);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Clears the 'already shown' flags so the next bind pass can place each header again, then
     * scans each pair of adjacent albums. For example, a model of [shared, shared, plain] sets
     * sUpdateSharedSeparatorName at i = 0. Lists of size 0 or 1 skip the loop because the bound is
     * size - 1. Callers run it after replacing the model and before notifying the adapter, so
     * rebound rows see the new flags.
     */
    @SuppressWarnings("CyclomaticComplexity")
    public void setupSeparators() {
        sAlreadyShowAllSeparator = false;
        sAlreadyShowFilterSeparator = false;
        sAlreadyShowSharedSeparator = false;
        for (int i = 0; i < mAdapter.model.size() - 1; i++) {
            AlbumHeader albumHeader = mAdapter.model.get(i);
            AlbumHeader nexAlbumHeader = mAdapter.model.get(i + 1);
            // Only the next header is checked for null; the current one is dereferenced directly.
            if (nexAlbumHeader != null) {
                if (albumHeader.isFilterAlbum() && nexAlbumHeader.isFilterAlbum()
                        && !sUpdateFilterSeparatorName) {
                    sUpdateFilterSeparatorName = true;
                } else if (!sUpdateFilterSeparatorName) {
                    sUpdateFilterSeparatorName = false;
                }
                if (albumHeader.shareInfo && nexAlbumHeader.shareInfo && !sUpdateSharedSeparatorName) {
                    sUpdateSharedSeparatorName = true;
                } else if (!sUpdateSharedSeparatorName) {
                    sUpdateSharedSeparatorName = false;
                }
            }
        }
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final
    Bundle savedInstanceState) {
        Log.d("SPROCKET_LOG", "SelectAlbumFragment:onCreateView");
        // The listener was captured in onAttach, which runs first; starting with an empty list
        // keeps getItemCount valid before any data arrives.
        mAdapter = new AlbumAdapter(inflater, this,
                mAlbumSelectedListener,
                getString(R.string.album_entry_photo_count),
                getString(R.string.album_entry_video_count),
                mImageSourceTypeId);
        mAdapter.model = Collections.emptyList();

        mRoot = inflater.inflate(R.layout.fragment_select_photo, container, false);
        mAlbumsView = mRoot.findViewById(R.id.item_list_view);
        mLoadingInfoContainer = mRoot.findViewById(R.id.loading_info);
        // The loading panel stays up until a non-empty result arrives;
        // hideProgressAndGotToFirstAlbum or the request callback hides it.
        mLoadingInfoContainer.setVisibility(View.VISIBLE);

        mRefreshView = mRoot.findViewById(R.id.swipe_refresh_layout);
        // refreshItems returns early for GOOGLE after its checks, so the GOOGLE type also reloads
        // through a new view model here.
        mRefreshView.setOnRefreshListener(() -> {
            refreshItems();
            if (mImageSourceTypeId == ImageSourceFactory.GOOGLE) {
                refreshGooglePhotos(false);
            }
        });
        mLayoutManager = new LinearLayoutManager(getActivity());
        mAlbumsView.setLayoutManager(mLayoutManager);
        mAlbumsView.setAdapter(mAdapter);
        // Set up only after the layout manager and list exist, because the scroll listener and
        // observer use them.
        if (mImageSourceTypeId == ImageSourceFactory.GOOGLE) {
            setupGoogleViewModel();
        }
        return mRoot;
    }

    /**
     * With an existing view model, increments the key so the provider returns a new instance,
     * unregisters the old one from the activity, observes the new one and requests a page;
     * setupGoogleViewModel itself also calls loadMore. Without one, the key changes only when
     * recreate is true, so otherwise the same key can return the instance already stored for the
     * activity. Nothing happens when the context is not a FragmentActivity.
     */
    public void refreshGooglePhotos(boolean recreate) {
        if (getViewModel() != null) {
            viewModelKey = viewModelKey + 1;
            final Context context = getContext();
            if (context instanceof FragmentActivity) {
                final FragmentActivity fragmentActivity = (FragmentActivity) context;
                getViewModel().unregister(fragmentActivity);
                setupGoogleViewModel();
                getViewModel().loadMore();
            }

        } else {
            if (recreate) {
                viewModelKey = viewModelKey + 1;
            }
            setupGoogleViewModel();
        }
    }

    /**
     * The view model is scoped to the activity under getViewModelKey, so a new key gives a fresh
     * instance while the same key reuses stored state.
     */
    private void setupGoogleViewModel() {
        final Context context = getContext();
        if (context instanceof FragmentActivity) {
            final FragmentActivity fragmentActivity = (FragmentActivity) context;
            final String viewModelKey = getViewModelKey();
            viewModel = ViewModelProviders.of(fragmentActivity).get(viewModelKey, GoogleImageSourceViewModel.class);
            // Each emission replaces the whole model. prevItemCount lets a grown list be announced
            // as an insertion at its end; for example, going from 20 to 35 albums notifies 15
            // items inserted at position 20, while an equal or smaller list triggers a full
            // refresh.
            getViewModel().getAlbums().observe(this, albums -> {
                if (albums != null) {
                    int prevItemCount = mAdapter.model.size();
                    mAdapter.model = albums;
                    // Runs before the adapter is notified, so the first-album callback sees the
                    // new model.
                    hideProgressAndGotToFirstAlbum();

                    if (mRefreshView.isRefreshing() && albums.size() > 0) {
                        mRefreshView.setRefreshing(false);
                    }

                    // Separator flags are computed before notifying, so the rows rebound by the
                    // notify below use them.
                    setupSeparators();

                    if (albums.size() <= prevItemCount) {
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mAdapter.notifyItemRangeInserted(prevItemCount, albums.size() - prevItemCount);
                    }

                    // Any emission with fewer than 10 albums, zero included, asks for another page
                    // immediately, without waiting for the user to scroll.
                    if (albums.size() == 0 || albums.size() < 10) {
                        getViewModel().loadMore();
                    }
                }
            });

            // Further pages are requested as the list scrolls; getViewModel is read at each call,
            // so after a refresh the replacement view model receives the request.
            final PagingRecyclerViewScrollListener scrollListener = new PagingRecyclerViewScrollListener(mLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    SelectAlbumFragment.this.getViewModel().loadMore();

                }
            };
            // Requests the first page for the view model just obtained.
            getViewModel().loadMore();
            mAlbumsView.addOnScrollListener(scrollListener);
        }
    }

    private GoogleImageSourceViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Joins the counter and the user's toString, so counter 42 and user text U give "42U"; a fixed
     * fallback text stands in when the source has no user.
     */
    private String getViewModelKey() {
        final User imageSourceUser = mImageSource.getUser();
        String user = "unknow_user";
        if (imageSourceUser != null) {
            user = imageSourceUser.toString();
        }
        return viewModelKey.toString() + user;
    }

    /**
     * Called on every emission but acts only while the loading panel is visible, so the first
     * album is reported at most once per showing of the panel. An empty list stops the spinner but
     * keeps the panel, leaving a later non-empty emission to hide it.
     */
    private void hideProgressAndGotToFirstAlbum() {
        if (mLoadingInfoContainer.getVisibility() == View.VISIBLE) {
            mRefreshView.setRefreshing(false);

            if (mAdapter.model.isEmpty()) {
                return;
            }

            mLoadingInfoContainer.setVisibility(View.GONE);

            final Bundle args = getArguments();
            if (args != null && args.getBoolean(SELECT_FIRST_ALBUM)) {
                mAlbumSelectedListener.onAlbumSelected(mImageSourceTypeId, mAdapter.model.get(0));
            }
        }
    }

    /**
     * True when any one condition holds; an attached listener alone makes rows clickable even
     * while a refresh is running.
     */
    public boolean isItemClickable() {
        return mSelectionEnabled || mAlbumSelectedListener != null ||
                !mRefreshView.isRefreshing() ||
                mAlbumsView.getChildCount() != 0;
    }

    /**
     * The background and the row dividers need an activity for resources; the divider drawable is
     * replaced only when it resolves, otherwise DividerItemDecoration keeps its default.
     */
    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Activity activity = getActivity();
        if (activity != null) {
            mRoot.setBackgroundColor(ContextCompat.getColor(activity, R.color.black_dark));
            final DividerItemDecoration divider = new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL);
            final Drawable dividerDrawable = AppCompatResources.getDrawable(activity, R.drawable.black_dark_line);
            if (dividerDrawable != null) {
                divider.setDrawable(dividerDrawable);
            }

            mAlbumsView.addItemDecoration(divider);
        }
    }

    /**
     * A host context that does not implement OnAlbumSelectedListener fails here with a clearer
     * ClassCastException. The type id defaults to 0 when missing, and the image source is built
     * before onCreateView, which needs both.
     */
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        try {
            mAlbumSelectedListener = (OnAlbumSelectedListener) context;
        } catch (final ClassCastException ex) {
            throw new ClassCastException("Activity must implement OnAlbumSelectedListener");
        }

        // Selection is allowed until the first refresh starts.
        setSelectionEnabled(true);

        mImageSourceTypeId = getArguments().getInt(IMAGE_SOURCE_TYPE_ID, 0);
        setImageSource(ImageSourceFactory.getImageSource(getActivity(), mImageSourceTypeId));
    }

    /**
     * Every resume reloads the album list.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("SPROCKET_LOG", "SelectAlbumFragment:onResume");
        refreshItems();
    }

    /**
     * Cancels any pending request, notifies the source through onLeave and drops the source and
     * the listener.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (mAlbumsRequest != null) {
            mAlbumsRequest.cancel(true);
            mAlbumsRequest = null;
        }
        if (mImageSource != null) {
            mImageSource.onLeave();
        }
        mImageSource = null;
        mAlbumSelectedListener = null;
    }

    /**
     * Sets the image source underlying the fragment.
     *
     * @param imageSource the image source to list albums from
     */
    public void setImageSource(final ImageSource imageSource) {
        // imageSource must not be null, since getName is called on it for logging.
        Log.d("SPROCKET_LOG", "SelectAlbumFragment:setImageSource " + imageSource.getName());
        this.mImageSource = imageSource;

        // When the fragment is not resumed yet, onResume performs the reload instead.
        if (isResumed()) {
            refreshItems();
        }
    }

    /**
     * Checks run in order: no source empties the list, any previous request is cancelled, and a
     * source that needs a token but has none empties the list. The GOOGLE type then stops, leaving
     * selection disabled, because its albums come from the view model. Otherwise a new request
     * starts and its callback fills the adapter.
     */
    protected void refreshItems() {
        Log.d("SPROCKET_LOG", "SelectAlbumFragment:refreshItems");
        if (mImageSource == null) {
            Log.e("SPROCKET_LOG", "SelectAlbumFragment:refreshItems null");
            emptyData();
            return;
        }

        // Disable selection before refreshing.
        setSelectionEnabled(false);

        // Cancelling first means the old callback sees isCancelled and skips replacing the model
        // with stale data.
        if (mAlbumsRequest != null) {
            mAlbumsRequest.cancel(true);
            mAlbumsRequest = null;
        }

        if (mImageSource.requiresToken() && mImageSource.getToken() == null) { //  We need to connect first to the source
            Log.e("SPROCKET_LOG", "SelectAlbumFragment:refreshItems");
            emptyData();
            return;
        }

        if (mImageSourceTypeId == ImageSourceFactory.GOOGLE) {
            return; // albums of this source are loaded through the view model
        }

        mAlbumsRequest = mImageSource.getAlbums();

        // Set callback.
        mAlbumsRequest.whenReady(requestResult -> {
            // Re-enable selection.
            setSelectionEnabled(true);
            // A fragment that is no longer resumed drops the result; the next onResume requests
            // again.
            if (!isResumed()) {
                Log.d("SPROCKET_LOG", "SelectAlbumFragment:refreshItems isResumed");
                return;
            }
            // Reads the field at callback time; requestResult.get() rethrows a failed request as
            // ExecutionException.
            if (!mAlbumsRequest.isCancelled()) {
                final Activity activity = getActivity();
                try {
                    mAdapter.model = requestResult.get();
                    if (activity != null) {
                        // Adapter notification and view changes are posted with runOnUiThread
                        // because the callback thread is not guaranteed to be the UI thread.
                        activity.runOnUiThread(() -> {
                            mAdapter.notifyDataSetChanged();
                            mRefreshView.setRefreshing(false);
                            mAlbumsRequest = null;

                            // With auto-select on, the first album is reported and the loading
                            // panel is hidden after 500 ms instead of at once.
                            int delay = 0;
                            final Bundle args = getArguments();
                            if (args != null && args.getBoolean(SELECT_FIRST_ALBUM)) {
                                if (!mAdapter.model.isEmpty()) {
                                    mAlbumSelectedListener.onAlbumSelected(mImageSourceTypeId, getFirstAlbumHeader());
                                }
                                delay = 500;
                            }

                            setupSeparators();

                            new Handler().postDelayed(() -> mLoadingInfoContainer.setVisibility(View.GONE), delay);
                        });
                    }

                    // Success skips the empty-list fallback at the end of the callback.
                    return;
                } catch (final ExecutionException | InterruptedException e) {
                    // On failure the host is told first, then the list is emptied and the panel
                    // hidden on the UI thread.
                    Log.e(TAG, "Error refreshing albums", e);
                    if (mAlbumSelectedListener != null) {
                        mAlbumSelectedListener.onAlbumSelectedError(mImageSourceTypeId, e);
                    }
                    if (activity != null) {
                        activity.runOnUiThread(() -> {
                            emptyData();
                            mAlbumsRequest = null;
                            mLoadingInfoContainer.setVisibility(View.GONE);
                        });
                    }
                }
            }
            //  If we get here, something went wrong.
            mAdapter.model = Collections.emptyList();
            // Reached after a cancelled request or a failure: the model has just been reset to
            // empty without an adapter notification, and the spinner stops.
            mRefreshView.setRefreshing(false);
        });
    }

    /**
     * @return A reference to the first album in this fragment.
     */
    @Nullable
    public AlbumHeader getFirstAlbumHeader() {
        // Returns null for an empty list.
        if (!mAdapter.model.isEmpty()) {
            return mAdapter.model.get(0);
        } else {
            return null;
        }
    }

    /**
     * Clears the list and stops the spinner but leaves the loading panel's visibility unchanged.
     */
    private void emptyData() {
        mAdapter.model = Collections.emptyList();
        mAdapter.notifyDataSetChanged();
        mRefreshView.setRefreshing(false);
    }

    /**
     * Enable or disable album selection through UI.
     *
     * @param enable True to allow selection through UI, false otherwise.
     */
    public void setSelectionEnabled(final boolean enable) {
        this.mSelectionEnabled = enable;
    }

    /**
     * Smooth scroll to the top or if we're already at the top, scroll with an animation.
     */
    public void scrollToTop() {
        // A positive offset means the list is scrolled away from the top; already at the top, a
        // bounce animation gives feedback instead.
        if (mAlbumsView.computeVerticalScrollOffset() > 0) {
            mAlbumsView.smoothScrollToPosition(0);
        } else {
            mAlbumsView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bounce));
        }
    }

    /**
     * The list adapter that backs the albums list.
     */
    private static class AlbumAdapter extends RecyclerView.Adapter<ViewHolder> {
        final SelectAlbumFragment fragment;
        final OnAlbumSelectedListener albumSelectedListener;
        private final String subTitleFormat;
        private final String extraSubtitleForVideos;
        private final int imageSourceTypeId;
        /**
         * Replaced wholesale by the fragment and never changed in place here; it must not be null,
         * since getItemCount reads its size.
         */
        List<AlbumHeader> model;
        final LayoutInflater layoutInflater;
        /**
         * Positions of the first unshared album after shared ones and of the first filter album
         * after non-filter ones, recorded while binding; they keep their last value across model
         * changes.
         */
        int indexAllFoldersHeader;
        int indexFilteredFoldersHeader;


        private AlbumAdapter(final LayoutInflater layoutInflater,
                             final SelectAlbumFragment fragment,
                             final OnAlbumSelectedListener albumSelectedListener,
                             final String subtitleTextFormat,
                             final String extraSubtitleForVideos,
                             final int imageSourceTypeId) {
            this.layoutInflater = layoutInflater;
            this.fragment = fragment;
            this.albumSelectedListener = albumSelectedListener;
            this.subTitleFormat = subtitleTextFormat;
            this.imageSourceTypeId = imageSourceTypeId;
            this.extraSubtitleForVideos = extraSubtitleForVideos;
        }

        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // A single row layout serves every position; separator headers are parts of the row,
            // shown or hidden per bind.
            final View rootView = layoutInflater.inflate(R.layout.view_album_item, parent, false);
            return new ViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // Saves the position in the holder because the separator logic reads it there.
            holder.position = position;
            final AlbumHeader albumHeader = model.get(position);
            bindText(holder, albumHeader);
            // Separators are placed only when the type id equals 3; otherwise they keep whatever
            // visibility the layout or an earlier bind left.
            if (3 == imageSourceTypeId) {
                setFolderSeparator(holder, albumHeader);
            }
            // A thumbnail string takes precedence over raw thumbData; with neither, the image area
            // is INVISIBLE, so it still takes up its space in the row.
            if (!TextUtils.isEmpty(albumHeader.thumbnail)) {
                holder.imageHolder.setVisibility(View.VISIBLE);
                ImageLoadUtil.loadThumbnail(holder.rootView.getContext(), holder.albumCover, holder.progress, holder.spinner, albumHeader.thumbnail, bitmap -> {
                });
            } else if (albumHeader.thumbData != null) {
                holder.imageHolder.setVisibility(View.VISIBLE);
                ImageLoadUtil.loadThumbnail(holder.rootView.getContext(), holder.albumCover, holder.progress, holder.spinner, albumHeader.thumbData, true, bitmap -> {
                });
            } else {
                holder.imageHolder.setVisibility(View.INVISIBLE);
            }

            // Separator headers get no click handler of their own.
            holder.mAllFolderSeparator.setOnClickListener(null);
            holder.mFilterFolderSeparator.setOnClickListener(null);
            holder.mSharedFolderSeparator.setOnClickListener(null);

            // isItemClickable is checked at tap time, and the header captured for this bind is the
            // one reported.
            holder.rootView.setOnClickListener(view -> {
                if (fragment.isItemClickable()) {
                    albumSelectedListener.onAlbumSelected(imageSourceTypeId, albumHeader);
                }
            });
        }

        /**
         * Sets label texts from the plural flags, then decides visibility of the three headers.
         * For example, a model of [shared A, plain B, filter C], bound in order, shows the shared
         * header over A, the all header over B and the filtered header over C. The indexes and
         * flags are updated while binding, so the outcome depends on which rows have been bound
         * and in what order.
         */
        private void setFolderSeparator(ViewHolder holder, AlbumHeader albumHeader) {
            if (sUpdateFilterSeparatorName) {
                holder.mFilterFolderSeparator.setText(R.string.filtered_albums);
            } else {
                holder.mFilterFolderSeparator.setText(R.string.filtered_album);
            }

            holder.mAllFolderSeparator.setText(R.string.all_albums);

            if (sUpdateSharedSeparatorName) {
                holder.mSharedFolderSeparator.setText(R.string.shared_albums);
            } else {
                holder.mSharedFolderSeparator.setText(R.string.shared_album);
            }

            if (shouldShowSharedSeparator(holder, albumHeader)) {
                holder.mSharedFolderSeparator.setVisibility(View.VISIBLE);
                // Marks the shared header as placed; its visibility was already set on the line
                // above.
                if (!sAlreadyShowSharedSeparator) {
                    holder.mSharedFolderSeparator.setVisibility(View.VISIBLE);
                    sAlreadyShowSharedSeparator = true;
                }
            } else {
                holder.mSharedFolderSeparator.setVisibility(View.GONE);
            }

            // Records the first unshared row that follows a shared row, but only until the all
            // header has been shown.
            if (holder.position > 0 && !albumHeader.shareInfo && model.get(holder.position - 1).shareInfo && !sAlreadyShowAllSeparator) {
                indexAllFoldersHeader = holder.position;
            }

            if (shouldShowAllSeparator(holder, albumHeader)) {
                holder.mAllFolderSeparator.setVisibility(View.VISIBLE);
                sAlreadyShowAllSeparator = true;
            } else {
                holder.mAllFolderSeparator.setVisibility(View.GONE);
            }

            // Records the first filter row that follows a non-filter row, but only until the
            // filtered header has been shown.
            if (holder.position > 0 && albumHeader.isFilterAlbum() && !model.get(holder.position - 1).isFilterAlbum() && !sAlreadyShowFilterSeparator) {
                indexFilteredFoldersHeader = holder.position;
            }

            if (shouldShowFilterSeparator(holder, albumHeader)) {
                holder.mFilterFolderSeparator.setVisibility(View.VISIBLE);
                sAlreadyShowFilterSeparator = true;
            } else {
                holder.mFilterFolderSeparator.setVisibility(View.GONE);
            }
        }

        private boolean shouldShowSharedSeparator(ViewHolder holder, AlbumHeader albumHeader) {
            return (holder.position == 0 && albumHeader.shareInfo);
        }

        private boolean shouldShowFilterSeparator(ViewHolder holder, AlbumHeader albumHeader) {
            // The first clause picks the recorded index or row 0 when it holds an unshared filter
            // album; the second keeps the header off the filter album named ALL, which gets the
            // all header instead.
            return ((holder.position > 0 && holder.position == indexFilteredFoldersHeader) || (holder.position == 0 && !albumHeader.shareInfo && albumHeader.isFilterAlbum()))
                    &&
                    (!albumHeader.isFilterAlbum() || !"ALL".equals(albumHeader.name));
        }

        private boolean shouldShowAllSeparator(ViewHolder holder, AlbumHeader albumHeader) {
            // Any one of three cases qualifies; a filter album named ALL shows the all header at
            // any position.
            return (holder.position > 0 && holder.position == indexAllFoldersHeader && !albumHeader.isFilterAlbum())
                    ||
                    (holder.position == 0 && !albumHeader.shareInfo && !albumHeader.isFilterAlbum())
                    || (albumHeader.isFilterAlbum() && "ALL".equals(albumHeader.name));
        }

        /**
         * Counts appear only for finite, non-filter albums. A photo count of -1 shows the 100-plus
         * text, a positive count is formatted with subTitleFormat, and zero or any other negative
         * hides the line; for example, 12 photos and 3 videos fill both lines through
         * String.format, while 0 and 0 hide both.
         */
        private void bindText(ViewHolder holder, AlbumHeader albumHeader) {
            holder.albumName.setText(albumHeader.name);

            if (albumHeader.finite && !albumHeader.isFilterAlbum()) {
                holder.albumCount.setVisibility(View.VISIBLE);

                if (albumHeader.albumPhotoCount == -1) {
                    holder.albumCount.setText(holder.itemView.getResources().getString(R.string.album_entry_photo_count_100_plus));
                } else if (albumHeader.albumPhotoCount > 0) {
                    holder.albumCount.setText(String.format(subTitleFormat, albumHeader.albumPhotoCount));
                } else {
                    holder.albumCount.setVisibility(View.GONE);
                }

                if (albumHeader.albumVideoCount > 0) {
                    holder.albumVideoCount.setVisibility(View.VISIBLE);
                    holder.albumVideoCount.setText(String.format(extraSubtitleForVideos, albumHeader.albumVideoCount));
                } else {
                    holder.albumVideoCount.setVisibility(View.GONE);
                }
            } else {
                holder.albumCount.setVisibility(View.GONE);
                holder.albumVideoCount.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return model.size();
        }
    }

    /**
     * Looks up the row's child views once per inflation; position is rewritten on every bind and
     * read by the separator logic.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView albumCover;
        public final ImageView progress;
        public final LinearLayout spinner;
        public final HPTextView albumName;
        public final HPTextView albumCount;
        public final HPTextView albumVideoCount;
        public final View imageHolder;
        /**
         * Found by id inside the inflated row and used as the click target for the whole album
         * entry.
         */
        public final View rootView;
        public int position;
        public final HPTextView mSharedFolderSeparator;
        public final HPTextView mAllFolderSeparator;
        public final HPTextView mFilterFolderSeparator;

        public ViewHolder(final View root) {
            super(root);
            albumCover = root.findViewById(R.id.album_cover_image);
            progress = root.findViewById(R.id.progress);
            spinner = root.findViewById(R.id.spinner);
            albumName = root.findViewById(R.id.album_name);
            albumCount = root.findViewById(R.id.album_count);
            albumVideoCount = root.findViewById(R.id.album_video_count);
            imageHolder = root.findViewById(R.id.image_holder);
            rootView = root.findViewById(R.id.root_view);
            mSharedFolderSeparator = root.findViewById(R.id.shared_folder_separator);
            mAllFolderSeparator = root.findViewById(R.id.all_folder_separator);
            mFilterFolderSeparator = root.findViewById(R.id.filter_folder_separator);
        }
    }
}
