/*
 * Shows one image source as a row in a navigation drawer, with its name, its icon, a sign-in or
 * sign-out button and an optional divider. onAttach reads the arguments that newInstance stored
 * and casts the host context to both a GalleryActivity and a LoginRequestListener. It also
 * resolves the ImageSource through ImageSourceFactory, and onCreateView then builds the view from
 * that source. Tapping the row or the button first detaches the camera fragment and then reports
 * to the host. The button either asks for a login or, when the user is already logged in, opens a
 * sign-out dialog that can trigger the host's logout callbacks. checkIfLoggedIn refreshes the
 * label and icon and needs the view to be inflated already.
 */
package com.hp.impulse.panorama.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.CameraKitActivity;
import com.hp.impulse.panorama.activity.GalleryActivity;
import com.hp.impulse.panorama.imagesource.ImageSource;
import com.hp.impulse.panorama.imagesource.ImageSourceFactory;
import com.hp.impulse.panorama.util.DialogUtils;

public class SocialDrawerOptionFragment extends Fragment {

    public static final String IMAGE_SOURCE_TYPE_ID = "image_source_type_id";
    public static final String SHOW_DIVIDER = "show_divider";

    private Context context;
    /**
     * Refers to the same object as the host context; it receives imageSourceSelected and
     * processingLogoutFromNavDrawer.
     */
    private GalleryActivity imageSourceSelectionListener;
    /**
     * Set to null in onDetach; the sign-in click handler checks it for null before it asks for a
     * login.
     */
    private LoginRequestListener loginFragmentListener;

    private ImageSource imageSource;
    /**
     * Zero means no source id was supplied, so onAttach leaves imageSource unset and a row tap
     * reports nothing.
     */
    private int imageSourceTypeId;
    private boolean showDivider;

    /**
     * Set for the span of one sign-in click and reset before the handler returns.
     */
    private boolean loginRequestProcessed = false;

    /**
     * Kept so that checkIfLoggedIn can find the button and the icon after onCreateView has run.
     */
    private View root;

    public SocialDrawerOptionFragment() {
    }

    /**
     * imageSourceTypeId: onCreateView reads imageSource without a check, so the
     * id must be nonzero and must map to a source.
     */
    public static SocialDrawerOptionFragment newInstance(int imageSourceTypeId, boolean showDivider) {
        SocialDrawerOptionFragment fragment = new SocialDrawerOptionFragment();
        Bundle args = new Bundle();
        args.putInt(IMAGE_SOURCE_TYPE_ID, imageSourceTypeId);
        args.putBoolean(SHOW_DIVIDER, showDivider);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;

        // Each cast is checked on its own, so a failing host rethrows a ClassCastException whose
        // message starts with the context's toString.
        try {
            imageSourceSelectionListener = (GalleryActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnImageSourceListener");
        }

        try {
            loginFragmentListener = (LoginRequestListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        // Without arguments both fields keep their defaults: id 0 and no divider.
        if (getArguments() != null) {
            imageSourceTypeId = getArguments().getInt(IMAGE_SOURCE_TYPE_ID, 0);
            showDivider = getArguments().getBoolean(SHOW_DIVIDER);
        }

        // For a nonzero id the factory lookup happens here, before onCreateView reads imageSource.
        if (imageSourceTypeId != 0) {
            setImageSource(ImageSourceFactory.getImageSource(context, imageSourceTypeId));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        loginFragmentListener = null;
        // Refreshes the label and icon again from the current login state; this reads root, so it
        // relies on onCreateView having run.
        checkIfLoggedIn();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        root = inflater.inflate(R.layout.fragment_social_drawer_option, container, false);
        RelativeLayout optionLayout = (RelativeLayout) root.findViewById(R.id.option_layout);

        optionLayout.setOnClickListener(v -> {

            removeCameraFragmentFromMainActivity();

            // With id 0 a row tap only detaches the camera fragment.
            if (imageSourceTypeId != 0)
                imageSourceSelectionListener.imageSourceSelected(imageSourceTypeId);
        });
        TextView txtView = (TextView) root.findViewById(R.id.menu_txt_source);
        txtView.setText(imageSource.getName());

        ImageView imgView = (ImageView) root.findViewById(R.id.menu_img_source);
        imgView.setImageResource(imageSource.getHamburgerIcon());

        Button signInButton = (Button) root.findViewById(R.id.menu_btn_sign_in);
        // INVISIBLE rather than GONE keeps the button's space in the row layout.
        signInButton.setVisibility(imageSource.needsLogin() ? View.VISIBLE : View.INVISIBLE);

        // Sets the button text and, when the user is logged out, a per-source icon that replaces
        // the hamburger icon set just above.
        checkIfLoggedIn();

        signInButton.setOnClickListener(v -> {
            removeCameraFragmentFromMainActivity();

            // When logged out, the host first switches to this source and then gets the login
            // request; when logged in, the sign-out dialog is shown instead.
            if (loginFragmentListener != null && !loginRequestProcessed) {
                loginRequestProcessed = true;
                if (!imageSource.isLoggedIn()) {
                    imageSourceSelectionListener.imageSourceSelected(imageSourceTypeId);
                    loginFragmentListener.onLoginRequest(imageSourceTypeId);
                }
                else {
                    createAlert();
                }
                loginRequestProcessed = false;
            }
        });

        View divider = root.findViewById(R.id.divider);
        // The divider is only ever made visible here; when showDivider is false it keeps the
        // visibility set in the layout.
        if (showDivider)
            divider.setVisibility(View.VISIBLE);

        return root;
    }

    /**
     * Detaching keeps the camera fragment in the manager but tears down its view; getActivity must
     * be non-null, so this only works while the fragment is attached.
     */
    private void removeCameraFragmentFromMainActivity() {
        // get Camera fragment from the activity
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(CameraKitActivity.TAG_CAMERA);

        if (fragment != null) {
            // remove fragment from activity visibility
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .detach(fragment)
                    .commit();
        }
    }

    public void setImageSource(ImageSource imageSource) {
        this.imageSource = imageSource;
    }

    public ImageSource getImageSource() {
        return imageSource;
    }

    /**
     * The label follows isLoggedIn: sign-out text when logged in, sign-in text otherwise. Only the
     * logged-out case swaps the icon, choosing a drawable by source id for FACEBOOK, INSTAGRAM,
     * GOOGLE and QZONE; any other id, and the logged-in case, leave the icon as it is.
     */
    public void checkIfLoggedIn() {
        Button signInButton = (Button) root.findViewById(R.id.menu_btn_sign_in);
        signInButton.setText(imageSource.isLoggedIn() ? R.string.sign_out_title : R.string.sign_in_title);

        if(!imageSource.isLoggedIn()){
            ImageView imgView = (ImageView) root.findViewById(R.id.menu_img_source);
            int sourceId = imageSource.getId();

            if(sourceId == ImageSourceFactory.FACEBOOK){
                imgView.setImageResource(R.drawable.facebook);
            }else if(sourceId == ImageSourceFactory.INSTAGRAM){
                imgView.setImageResource(R.drawable.instagram);
            }else if(sourceId == ImageSourceFactory.GOOGLE) {
                imgView.setImageResource(R.drawable.google);
            }else if(sourceId == ImageSourceFactory.QZONE) {
                imgView.setImageResource(R.drawable.qzone_drawer);
            }
        }
    }

    /**
     * The runnable first tells the host to process a logout from the drawer and then sends the
     * logout request, in that order.
     */
    private void createAlert() {
        @SuppressWarnings("Convert2MethodRef")
        Runnable runnable = () -> {
            imageSourceSelectionListener.processingLogoutFromNavDrawer(imageSourceTypeId);
            loginFragmentListener.onLogoutRequest(imageSourceTypeId);
        };

        DialogUtils.buildDialogSignOut(getActivity(), imageSource, runnable).show(getFragmentManager());
    }
}
