/*
 * Shows thumbnails from an ImageData list in a RecyclerView, sized for grid or list, and reports a
 * tap on a loaded thumbnail to the listener. setList and setIsGridLayout replace state and redraw
 * every row. onBindViewHolder resets the recycled row and asks ImageLoadUtil to load the thumbnail
 * with the layout flag. Only when loading succeeds does it show the video icon for videos and make
 * the row tappable.
 */
package com.hp.impulse.panorama.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.util.ImageLoadUtil;
import com.hp.impulse.panorama.view.HPTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PhotoGridPreCutAdapter extends RecyclerView.Adapter<PhotoGridPreCutAdapter.ViewHolder> {

    private final Context mContext;
    private ArrayList<ImageData> mImageDataList;
    private OnInteractionListener mOnInteractionListener;
    /**
     * Passed to the thumbnail loader on every bind; changing it redraws all rows.
     */
    private boolean isGridLayout;

    /**
     * Instantiates a new Photo grid pre cut adapter.
     *
     * @param context             the context
     * @param onInteractionListener the on interaction listener
     */
    public PhotoGridPreCutAdapter(Context context, OnInteractionListener onInteractionListener) {
        mContext = context;
        mOnInteractionListener = onInteractionListener;
    }

    /**
     * Sets list.
     *
     * @param imageDataList the ImageData list
     */
    public void setList(final ArrayList<ImageData> imageDataList) {
        mImageDataList = imageDataList;
        notifyDataSetChanged();
    }

    public void setIsGridLayout(boolean isGridLayout) {
        this.isGridLayout = isGridLayout;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_single_image, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int i1) {
        // Cancels any pending Picasso load into this recycled thumbnail, so an older request
        // cannot fill it after the new item is bound.
        Picasso.get().cancelRequest(holder.thumbnail);
        final ImageData item = getItem(i1);
        // Captured at bind time and handed to the listener; it is not refreshed if rows move
        // without being rebound.
        final int position = holder.getLayoutPosition();
        // Clicks are cleared first so a recycled row stays untappable until its own thumbnail
        // loads; setOnClickListener in the success callback makes the view clickable again.
        holder.itemView.setOnClickListener(null);
        holder.itemView.setClickable(false);
        holder.videoIcon.setVisibility(View.GONE);
        ImageLoadUtil.loadThumbnail(mContext, holder.thumbnail, holder.progress, holder.spinner, item, isGridLayout, success -> {
            if (success) {
                if (item.isVideo) {
                    holder.videoIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.videoIcon.setVisibility(View.GONE);
                }
                holder.itemView.setOnClickListener(v -> {
                    if (mOnInteractionListener != null) {
                        mOnInteractionListener.onPhotoSelected(position, item);
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both count as zero rows.
        return (mImageDataList != null) && (mImageDataList.size() > 0) ? mImageDataList.size() : 0;
    }

    public ImageData getItem(int i) {
        // Returns null when no list is set or it is empty; otherwise an index outside the list
        // throws.
        return (mImageDataList != null) && (mImageDataList.size() > 0) ? mImageDataList.get(i) : null;
    }

    @Override
    public int getItemViewType(int i1) {
        return 6;
    }

    /**
     * The interface User interaction listener.
     */
    public interface OnInteractionListener {
        /**
         * On photo selected.
         *
         * @param position the position
         * @param data     the data
         */
        void onPhotoSelected(int position, ImageData data);
    }

    /**
     * The type View holder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The Position.
         */
        public int position;
        /**
         * The Thumbnail.
         */
        public final ImageView thumbnail;
        public final ImageView progress;
        public final LinearLayout spinner;
        /**
         * The Not selected photo.
         */
        final ImageView notSelectedPhoto;
        /**
         * The Selected photo.
         */
        final HPTextView selectedPhoto;
        final ImageView videoIcon;

        /**
         * Instantiates a new View holder.
         *
         * @param view      the view
         */
        public ViewHolder(View view) {
            super(view);
            // The thumbnail, progress and spinner views are handed together to
            // ImageLoadUtil.loadThumbnail on each bind.
            thumbnail = view.findViewById(R.id.thumbnail);
            progress = view.findViewById(R.id.progress);
            spinner = view.findViewById(R.id.spinner);
            notSelectedPhoto = view.findViewById(R.id.not_selected);
            selectedPhoto = (HPTextView) view.findViewById(R.id.selected);
            videoIcon = view.findViewById(R.id.videoicon);
            // Both selection markers are hidden when the holder is built, and no code in this
            // adapter shows them again.
            notSelectedPhoto.setVisibility(View.GONE);
            selectedPhoto.setVisibility(View.GONE);
        }
    }
}
