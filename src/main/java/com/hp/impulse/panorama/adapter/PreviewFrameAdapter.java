/*
 * Shows a fixed number of preview frames in a RecyclerView, each row showing its bitmap once
 * loaded and a spinner until then. The constructor pre-sizes the list with null slots. Loaders
 * fill a slot through setImageAtIndex, which redraws only that row. setFrameWidth restyles every
 * row.
 */
package com.hp.impulse.panorama.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.panorama.R;

import java.util.ArrayList;
import java.util.List;

public class PreviewFrameAdapter extends RecyclerView.Adapter<PreviewFrameAdapter.ViewHolder> {

    private List<Bitmap> imageArray;
    /**
     * Largest in-range index ever passed to setImageAtIndex, or -1 before any call. For example,
     * setting frames 0 and 3 and then 1 leaves it at 3. Passing a null bitmap still counts.
     */
    private int highestLoadedFrame = -1;
    private int frameWidth;


    public PreviewFrameAdapter(Context context, int numFrames) {
        this.imageArray = new ArrayList<>();

        // One null placeholder per frame, so getItemCount equals numFrames from the start and
        // unloaded rows show the spinner.
        for (int i=0; i<numFrames; i++) {
            imageArray.add(null);
        }
    }

    public void setImageAtIndex(Bitmap image, int index) {
        // Indexes at or past the frame count are ignored, and no row is notified.
        if (index < imageArray.size()) {
            if (index > highestLoadedFrame) highestLoadedFrame = index;
            imageArray.set(index, image);
            notifyItemChanged(index);
        }
    }

    public Bitmap getImageAtIndex(int index) {
        if (index < imageArray.size()) {
            return imageArray.get(index);
        }
        return null;
    }

    public int getHighestLoadedFrame() {
        return highestLoadedFrame;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.preview_frame_item_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Zero means setFrameWidth was never called, so the container keeps the width from the
        // layout file.
        if (frameWidth != 0) {
            ViewGroup.LayoutParams lp = holder.frameImageContainer.getLayoutParams();
            lp.width = frameWidth;
            holder.frameImageContainer.setLayoutParams(lp);
        }

        // Only a non-null bitmap within range is shown; otherwise the spinner takes the image's
        // place.
        if (imageArray != null && imageArray.size() > position && imageArray.get(position) != null) {
            holder.frameImage.setVisibility(View.VISIBLE);
            holder.previewFrameSpinner.setVisibility(View.GONE);

            holder.frameImage.setImageBitmap(imageArray.get(position));

        } else {
            holder.previewFrameSpinner.setVisibility(View.VISIBLE);
            holder.frameImage.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return imageArray.size();
    }

    /**
     * Redraws all rows because the width applies to every container, not only to loaded frames.
     */
    public void setFrameWidth(int width) {
        frameWidth = width;

        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.preview_frame_item_image)
        ImageView frameImage;
        @BindView(R.id.preview_frame_spinner)
        ProgressBar previewFrameSpinner;

        @BindView(R.id.preview_frame_image_container)
        FrameLayout frameImageContainer;


        public ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

    }
}
