/*
 * Full-screen preview of one queued print. It shows the item's image, turned upside down when the
 * item is marked rotated, and the date it was added, with a close button that pops the back stack.
 * The item arrives as a Parcelable argument under PREVIEW_QUEUE_ITEM_KEY.
 */
package com.hp.impulse.panorama.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.model.QueueItem;

public class PrintQueueItemPreviewFragment extends Fragment {
    public static final String PREVIEW_QUEUE_ITEM_KEY = "PREVIEW_QUEUE_ITEM_KEY";

    @BindView(R.id.preview_image_view)
    ImageView previewImageView;

    @BindView(R.id.preview_close_button)
    ImageView previewCloseButton;

    @BindView(R.id.date_text)
    TextView previewDateText;

    QueueItem queueItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_print_queue_item_preview, container,
                false);

        ButterKnife.bind(this, view);
        // Arguments must hold the item under this key before the fragment is shown. It is read
        // here so that onViewCreated, which runs after onCreateView returns, can use it.
        queueItem = getArguments().getParcelable(PREVIEW_QUEUE_ITEM_KEY);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        previewImageView.setImageURI(Uri.parse(queueItem.getImageFileUri()));
        // Rotated items are turned 180 degrees, and all others are set back to 0.
        previewImageView.setRotation(queueItem.isRotated() ? 180f : 0f);

        previewCloseButton.setOnClickListener(v -> getFragmentManager().popBackStack());

        previewDateText.setText(queueItem.getFormattedAddedDate());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
