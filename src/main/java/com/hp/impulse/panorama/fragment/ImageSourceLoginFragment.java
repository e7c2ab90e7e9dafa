/*
 * Shows a sign-in prompt for one image source, chosen by an integer type id passed in the fragment
 * arguments. onAttach requires the host to implement LoginRequestListener, reads the id and
 * resolves the matching ImageSource through ImageSourceFactory. onCreateView, which dereferences
 * that source, then binds the views, sets the icon and wires the log-in button. onActivityCreated
 * picks the prompt text by source type. For social sources it also updates the host activity's
 * firstStart and isRefreshRecommendAllowed flags. onDetach clears the listener and the source.
 */
package com.hp.impulse.panorama.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.GalleryActivity;
import com.hp.impulse.panorama.activity.PreCutStickerActivity;
import com.hp.impulse.panorama.imagesource.ImageSource;
import com.hp.impulse.panorama.imagesource.ImageSourceFactory;
import com.hp.impulse.panorama.util.FontTextUtil;
import com.hp.impulse.panorama.view.HPTextView;
import com.hp.impulse.panorama.view.HPViewPager;

public class ImageSourceLoginFragment extends Fragment {

	/**
	 * Argument key written by newInstance and read back in onAttach; a missing key reads as 0.
	 */
	public static final String IMAGE_SOURCE_TYPE_ID = "image_source_type_id";

    @BindView(R.id.source_img_icon)
	ImageView socialNetworkIcon;

    @BindView(R.id.source_txt_sign_in)
	HPTextView signInTxt;

    @BindView(R.id.image_source_pager)
	HPViewPager imageSourcePager;

    @BindView(R.id.source_log_in)
	HPTextView sourceLogIn;


	/**
	 * 0 means no type was supplied, in which case no image source is resolved.
	 */
	private int imageSourceTypeId;
	/**
	 * Must be non-null before onCreateView, which reads its menu icon; it comes from onAttach or
	 * setImageSource.
	 */
	private ImageSource imageSource;
	/**
	 * The host activity, cast in onAttach and cleared in onDetach; the photo span checks it for
	 * null before calling it.
	 */
	private LoginRequestListener loginFragmentListener;

	/**
	 * The id travels in the arguments Bundle, so it is restored when the system recreates the
	 * fragment.
	 */
	public static ImageSourceLoginFragment newInstance(int imageSourceTypeId) {
		ImageSourceLoginFragment fragment = new ImageSourceLoginFragment();
		Bundle args = new Bundle();
		args.putInt(IMAGE_SOURCE_TYPE_ID, imageSourceTypeId);

		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
									   Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_image_source_login, container,
				false);

        ButterKnife.bind(this, view);

		// The icon comes from the resolved source, not from a fixed resource.
		socialNetworkIcon.setImageResource(imageSource.getSourcesMenuIcon());

		setLogInLayout();

		return view;
	}


	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement LoginRequestListener; otherwise attaching fails
			// with a ClassCastException that names the host.
			loginFragmentListener = (LoginRequestListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}

		if (getArguments() != null) {
			this.imageSourceTypeId = getArguments().getInt(IMAGE_SOURCE_TYPE_ID, 0);
		}


		// With id 0 the factory is not consulted and imageSource keeps any value set earlier
		// through setImageSource.
		if (imageSourceTypeId != 0) {
			setImageSource(ImageSourceFactory.getImageSource(getActivity(),
					imageSourceTypeId));
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only the listed types change the prompt; any other id leaves the layout's default text.
		switch (imageSourceTypeId) {
		case ImageSourceFactory.PHOTO:
			FragmentActivity activity = getActivity();
			if (null!=activity) {
				// For the photo source the prompt is HTML with a clickable span; tapping it asks
				// the listener to log in for this same type id.
				FontTextUtil.setHtml(activity, signInTxt,
                        R.string.sign_in_msg_gallery,
						new ClickableSpan() {
							@Override
							public void onClick(View view) {
								if (null!=loginFragmentListener) {
									loginFragmentListener.onLoginRequest(imageSourceTypeId);
								}
							}
						});
			}
			break;

		case ImageSourceFactory.INSTAGRAM:
		case ImageSourceFactory.GOOGLE:
		case ImageSourceFactory.FACEBOOK:
		case ImageSourceFactory.QZONE:
            // Only the first start may refresh recommendations
            if (getActivity() instanceof GalleryActivity) {
                GalleryActivity activity1 = (GalleryActivity) getActivity();
                if (activity1 != null) {
                    // First social-source display only clears firstStart and keeps refresh
                    // allowed; any later display disables refreshing recommendations. Example: the
                    // first visit sets firstStart from true to false, and the second visit sets
                    // isRefreshRecommendAllowed to false.
                    if (!activity1.firstStart) {
                        activity1.isRefreshRecommendAllowed = false;
                    } else {
                        activity1.firstStart = false;
                    }
                }
            } else if(getActivity() instanceof PreCutStickerActivity) {
                PreCutStickerActivity activity1= (PreCutStickerActivity) getActivity();
                if (activity1!=null){
                    if (!activity1.firstStart) {
                        activity1.isRefreshRecommendAllowed = false;
                    } else {
                        activity1.firstStart = false;
                    }
                }
            }
			// The generic prompt is formatted with the source's display name.
			signInTxt.setText(getString(R.string.sign_in_msg,
					imageSource.getName()));
			break;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clearing these means a click arriving after detach cannot reach the old activity through
		// this fragment.
		loginFragmentListener = null;
		imageSource = null;
	}

	/**
	 * Lets a caller supply the source directly instead of relying on the factory lookup in
	 * onAttach.
	 */
	public void setImageSource(ImageSource imageSource) {
		this.imageSource = imageSource;
	}

	public void setLogInLayout() {
		// The log-in button resolves the source from the host's currently selected item type, not
		// from this fragment's imageSourceTypeId. Hosts other than the two activity types ignore
		// the click, as does a null factory result.
		sourceLogIn.setOnClickListener(view -> {
			if (getActivity() instanceof GalleryActivity) {
					GalleryActivity galleryActivity = (GalleryActivity) getActivity();
					ImageSource imageSource = ImageSourceFactory.getImageSource(getContext(),
							galleryActivity.getCurrentItemType().getId());
					if (imageSource != null) {
						galleryActivity.onLoginRequest(imageSource.getId());
					}
			} else if (getActivity() instanceof PreCutStickerActivity) {
				PreCutStickerActivity preCutStickerActivity = (PreCutStickerActivity) getActivity();
				ImageSource imageSource = ImageSourceFactory.getImageSource(getContext(),
						preCutStickerActivity.getCurrentItemType().getId());
				if (imageSource != null) {
					preCutStickerActivity.onLoginRequest(imageSource.getId());
				}
			}
		});
	}
}
