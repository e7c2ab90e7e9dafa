/*
 * Shows one page of a paged dialog. The caller's bundle supplies optional title and message text
 * and images plus the total page count. onCreateView inflates the page layout, binds its views,
 * and shows or hides each one according to which keys the bundle holds. setText and setImage set
 * each view's visibility, after which the image container and the page indicator copy the message
 * image's visibility.
 */
package com.hp.impulse.panorama.fragment;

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
import com.hp.impulse.panorama.view.HPTextView;

public class CustomDialogPageFragment extends Fragment {
  /**
   * Argument keys; a text key takes priority over the matching id key, which holds a string
   * resource, and the image keys hold drawable resource ids.
   */
  private static final String ARG_TITLE_TEXT = "title_text";
  private static final String ARG_MESSAGE_TEXT = "message_text";
  private static final String ARG_TITLE_ID = "title_id";
  private static final String ARG_MESSAGE_ID = "message_id";
  private static final String ARG_PAGES = "page_count";
  private static final String ARG_TITLE_IMAGE = "title_image";
  private static final String ARG_MESSAGE_IMAGE = "message_image";

  @BindView(R.id.title_text) HPTextView mTitleText;
  @BindView(R.id.message_text) HPTextView mMessageText;
  @BindView(R.id.title_image) ImageView mTitleImage;
  @BindView(R.id.message_image) ImageView mMessageImage;
  @BindView(R.id.message_image_container) View mMessageImageContainer;
  @BindView(R.id.page_indicator_container) View mPageIndicatorContainer;

  /**
   * Writes the page count into the given bundle itself and makes that bundle the arguments, so a
   * bundle reused for several pages carries whatever count was written last.
   */
  public static CustomDialogPageFragment newInstance(Bundle bundle, int pages) {
    CustomDialogPageFragment fragment = new CustomDialogPageFragment();
    bundle.putInt(ARG_PAGES, pages);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_dialog_page, container, false);
    ButterKnife.bind(this, view);
    Bundle args = getArguments();
    // Without arguments no view is touched, and each keeps the visibility set in the layout.
    if (args != null) {
      setText(args, ARG_TITLE_ID, ARG_TITLE_TEXT, mTitleText);
      setText(args, ARG_MESSAGE_ID, ARG_MESSAGE_TEXT, mMessageText);
      setImage(args, ARG_TITLE_IMAGE, mTitleImage);
      setImage(args, ARG_MESSAGE_IMAGE, mMessageImage);
      // Must follow setImage, because it reads the visibility that setImage has just set on
      // mMessageImage.
      mMessageImageContainer.setVisibility(mMessageImage.getVisibility());
      // A missing page count reads as 0, which is not 1, so the indicator then follows the message
      // image. Example: pages=3 with no message image key makes the image GONE, so the indicator
      // is GONE as well; pages=1 always hides it.
      if (args.getInt(ARG_PAGES, 0) == 1) {
        mPageIndicatorContainer.setVisibility(View.GONE);
      } else {
        mPageIndicatorContainer.setVisibility(mMessageImage.getVisibility());
      }
    }
    return view;
  }

  /**
   * A present key is taken as a drawable resource id and makes the view VISIBLE; an absent key
   * hides the view with GONE.
   */
  private void setImage(Bundle args, String image, ImageView imageView) {
    if (null != imageView) {
      if (args.containsKey(image)) {
        imageView.setImageResource(args.getInt(image));
        imageView.setVisibility(View.VISIBLE);
      } else {
        imageView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Prefers the literal string over the resource id: with title_text "Hi" and title_id both
   * present, "Hi" is shown; with neither key, the view is GONE.
   */
  private void setText(Bundle args, String id, String text, TextView textView) {
    if (null != textView) {
      if (args.containsKey(text)) {
        textView.setText(args.getString(text));
        textView.setVisibility(View.VISIBLE);
      } else if (args.containsKey(id)) {
        textView.setText(args.getInt(id));
        textView.setVisibility(View.VISIBLE);
      } else {
        textView.setVisibility(View.GONE);
      }
    }
  }
}
