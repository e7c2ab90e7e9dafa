/*
 * Shows one page of a setup flow, configured entirely by arguments. A factory packs the page's
 * position, resource ids and enum codes into a Bundle; onCreate reads them back into fields;
 * onCreateView inflates the layout, binds views, loads a GIF, and picks which texts, images,
 * tooltip frame and skip control are visible from those fields, the page position and the
 * application mode flags. The host activity gets tooltip clicks through
 * FragmentInteractionListener if it implements it; that reference exists only between onAttach and
 * onDetach, and both click handlers do nothing without it. The enums travel through the Bundle as
 * int codes and are decoded with fromCode.
 */
package com.hp.impulse.panorama.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.LearnMoreActivity;
import com.hp.impulse.panorama.view.HPButton;
import com.hp.impulse.panorama.view.animation.SpriteAnimation;
import com.hp.impulse.panorama.view.animation.SpriteSheet;

/**
 * This fragment provides all the information for setup.
 * Use the {@link SetupFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SetupFragment extends Fragment {
    /**
     * Bundle keys shared by the factories and onCreate; several are only read, so their fields
     * keep the Bundle defaults of false, 0 or null.
     */
    private static final String ARG_POSITION = "ARG_POSITION";
    private static final String ARG_ACTION_TYPE = "ARG_ACTION_TYPE";
    private static final String ARG_INFO_STATE = "ARG_INFO_STATE";
    private static final String ARG_BUTTON_CLICK = "ARG_BUTTON_CLICK";
    private static final String ARG_IMAGE_ID = "ARG_IMAGE_RES_ID";
    private static final String ARG_TITLE_TEXT_ID = "ARG_TITLE_TEXT_ID";
    private static final String ARG_BODY_TEXT_ID = "ARG_BODY_TEXT_ID";
    private static final String ARG_SUB_BODY_TEXT_ID = "ARG_SUB_BODY_TEXT_ID";
    private static final String ARG_IS_SPRITE = "ARG_IS_SPRITE";
    private static final String ARG_IMAGE_COLS = "ARG_IMAGE_COLS";
    private static final String ARG_IMAGE_COUNT = "ARG_IMAGE_COUNT";
    private static final String ARG_IMAGE_ORDERS = "ARG_IMAGE_ORDERS";
    private static final String ARG_IMAGE_DURATIONS = "ARG_IMAGE_DURATIONS";
    private static final String ARG_BUTTON_ENABLED = "ARG_BUTTON_ENABLED";
    private static final String ARG_SCREEN_NAME = "ARG_SCREEN_NAME";
    private static final String ARG_ANIMATION_ID = "ARG_ANIMATION_ID";
    /**
     * One key with two value types: the first factory stores a String here and the second an int,
     * and onCreate tells them apart.
     */
    private static final String ARG_BODY_THIRD = "ARG_BODY_THIRD";
    private static final String ARG_INSTRUCTIONS = "ARG_INSTRUCTIONS";
    private static final String ARG_VIDEO_ID = "ARG_VIDEO_ID";

    /**
     * Codes stored for ButtonClickNavigation.
     */
    private static final int ACTION_LEARN_MORE = 1;
    private static final int ACTION_NONE = 0;

    /**
     * Codes stored for InfoState.
     */
    private static final int INFO_ENABLED = 1;
    private static final int INFO_DISABLED = 0;

    /**
     * Codes stored for NavigationType.
     */
    private static final int ACTION_TYPE_NONE = 0;
    private static final int ACTION_TYPE_BACK = 1;
    private static final int ACTION_TYPE_CLOSE = 2;

    /**
     * Null while detached or when the host does not implement the interface; the click handlers
     * check it first.
     */
    private FragmentInteractionListener mListener;
    private int mPosition;
    private NavigationType mNavigationType;
    private InfoState mInfoState;
    private int mImageID;
    private int mTitleTextID;
    private int mBodyTextID;
    private int mSubBodyTextID;
    private boolean mIsSprite;
    private int mImageCols;
    private int mImageCount;
    private int[] mImageOrders;
    private int[] mImageDurations;
    private ButtonClickNavigation mButtonClickNavigation;
    private String mScreenName;
    @BindView(R.id.animation_view)
    LottieAnimationView mAnimationView;
    private int mAnimationID;
    /**
     * Exactly one of these is set, depending on which factory built the fragment: thirdValue holds
     * a string resource id, thirdText the literal text.
     */
    private int thirdValue;
    private String thirdText;
    private int instructions;
    private int videoId;
    @BindView(R.id.llFirst)
    LinearLayoutCompat llFirst;
    @BindView(R.id.llSecond)
    LinearLayoutCompat llSecond;
    @BindView(R.id.llThird)
    LinearLayoutCompat llThird;
    Uri videoUri;

    @BindView(R.id.setup_txt_third_body)
    TextView mSetupTextThirdBody;
    @BindView(R.id.setup_img_center)
    ImageView mImageView;
    @BindView(R.id.setup_txt_title)
    TextView mTitleTextView;
    @BindView(R.id.setup_txt_body)
    TextView mBodyTextView;
    @BindView(R.id.setup_txt_sub_body)
    TextView mSubBodyTextView;
    @BindView(R.id.button)
    HPButton mButtontextView;
    @BindView(R.id.setup_image_info_frame)
    FrameLayout mImageInfoFrame;
    @BindView(R.id.topssRL)
    RelativeLayout topssRL;
    @BindView(R.id.setup_img_tip)
    ImageView mImageInfoView;
    @BindView(R.id.tvInstructions)
    TextView tvInstructions;
    private ExoPlayer player;
    /**
     * Looked up by hand in onCreateView rather than bound, and reused by restartGif.
     */
    AppCompatImageView gifImageView;
    private PlayerView playerView;

    private VideoView videoView;


    public SetupFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment SetupFragment.
     */
    public static SetupFragment newInstance(int position, NavigationType navigationType,
                                            InfoState infoState, ButtonClickNavigation buttonClick,
                                            int imageID, int titleTextID, int bodyTextID,
                                            int subBodyTextID, boolean isButtonEnabled, String screenName,
                                            String bodyThird, int instructions, int videoID) {
        // Variant for a literal third-body string; it stores no animation id, so mAnimationID
        // reads as 0.
        SetupFragment fragment = new SetupFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        // Enums are stored as their int codes; a null enum argument throws here.
        args.putInt(ARG_ACTION_TYPE, navigationType.getCode());
        args.putInt(ARG_INFO_STATE, infoState.getCode());
        args.putInt(ARG_BUTTON_CLICK, buttonClick.getCode());
        args.putInt(ARG_IMAGE_ID, imageID);
        args.putInt(ARG_TITLE_TEXT_ID, titleTextID);
        args.putInt(ARG_BODY_TEXT_ID, bodyTextID);
        args.putInt(ARG_SUB_BODY_TEXT_ID, subBodyTextID);
        args.putBoolean(ARG_BUTTON_ENABLED, isButtonEnabled);
        args.putString(ARG_SCREEN_NAME, screenName);
        args.putString(ARG_BODY_THIRD, bodyThird);
        args.putInt(ARG_INSTRUCTIONS, instructions);
        args.putInt(ARG_VIDEO_ID, videoID);
        fragment.setArguments(args);
        return fragment;

    }

    /**
     * Variant for a string-resource third body plus a Lottie animation id.
     */
    public static SetupFragment newInstance(int position, NavigationType navigationType,
                                            InfoState infoState, ButtonClickNavigation buttonClick,
                                            int imageID, int titleTextID, int bodyTextID,
                                            int subBodyTextID, boolean isButtonEnabled, String screenName,
                                            int animationID, int bodyThird, int instructions, int videoID) {
        SetupFragment fragment = new SetupFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putInt(ARG_ACTION_TYPE, navigationType.getCode());
        args.putInt(ARG_INFO_STATE, infoState.getCode());
        args.putInt(ARG_BUTTON_CLICK, buttonClick.getCode());
        args.putInt(ARG_IMAGE_ID, imageID);
        args.putInt(ARG_TITLE_TEXT_ID, titleTextID);
        args.putInt(ARG_BODY_TEXT_ID, bodyTextID);
        args.putInt(ARG_SUB_BODY_TEXT_ID, subBodyTextID);
        args.putBoolean(ARG_BUTTON_ENABLED, isButtonEnabled);
        args.putString(ARG_SCREEN_NAME, screenName);
        args.putInt(ARG_ANIMATION_ID, animationID);
        args.putInt(ARG_BODY_THIRD, bodyThird);
        args.putInt(ARG_INSTRUCTIONS, instructions);
        args.putInt(ARG_VIDEO_ID, videoID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle args = getArguments();
            // Rebuilds every field from the arguments, which also survive recreation of the
            // fragment.
            mPosition = args.getInt(ARG_POSITION);
            // fromCode returns null for an unknown code, so these fields can be null.
            mNavigationType = NavigationType.fromCode(args.getInt(ARG_ACTION_TYPE));
            mInfoState = InfoState.fromCode(args.getInt(ARG_INFO_STATE));
            mButtonClickNavigation = ButtonClickNavigation.fromCode(args.getInt(ARG_BUTTON_CLICK));
            mImageID = args.getInt(ARG_IMAGE_ID);
            mTitleTextID = args.getInt(ARG_TITLE_TEXT_ID);
            mBodyTextID = args.getInt(ARG_BODY_TEXT_ID);
            mSubBodyTextID = args.getInt(ARG_SUB_BODY_TEXT_ID);
            mIsSprite = args.getBoolean(ARG_IS_SPRITE);
            mImageCols = args.getInt(ARG_IMAGE_COLS);
            mImageCount = args.getInt(ARG_IMAGE_COUNT);
            mImageOrders = args.getIntArray(ARG_IMAGE_ORDERS);
            mImageDurations = args.getIntArray(ARG_IMAGE_DURATIONS);
            mScreenName = args.getString(ARG_SCREEN_NAME);
            mAnimationID = args.getInt(ARG_ANIMATION_ID);
            // When the first factory stored a String, getInt finds the wrong type and returns 0,
            // so thirdValue is 0 and the next line picks up the text instead.
            thirdValue = args.getInt(ARG_BODY_THIRD);
            // Only a String value is accepted; for an int-valued key thirdText stays null.
            thirdText = args.get(ARG_BODY_THIRD) instanceof String ? args.getString(ARG_BODY_THIRD) : null;
            instructions = args.getInt(ARG_INSTRUCTIONS);
            videoId = args.getInt(ARG_VIDEO_ID);

        }
    }

    TextView skipIV;

    @SuppressLint({"ClickableViewAccessibility"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_setup, container, false);
        // Must run before any bound field is used below.
        ButterKnife.bind(this, view);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Loads the GIF resource videoId without disk or memory caching, so every load decodes it
        // fresh; returning false from both callbacks lets Glide still put the result into the view
        // or handle the failure as usual.
        Glide.with(requireActivity())
                .asGif()
                .load(videoId)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .skipMemoryCache(true)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        resource.setLoopCount(0);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(gifImageView);
        skipIV = view.findViewById(R.id.skipIV);
        // The mode flags pick where the tooltip frame shows: clean sheet on pages 0 and 1, paper
        // roll on page 1, otherwise pages 1 and 4; for example page 4 shows it only in the last
        // mode. The paper roll branch leaves skipIV at its layout visibility.
        if (ApplicationController.isCleansheet) {
            skipIV.setVisibility(View.GONE);
            if (mPosition == 0 || mPosition == 1) {
                mImageInfoFrame.setVisibility(View.VISIBLE);
            } else {
                mImageInfoFrame.setVisibility(View.GONE);
            }
        } else if (ApplicationController.isPaperRoll) {
            if (mPosition == 1) {
                mImageInfoFrame.setVisibility(View.VISIBLE);
            } else {
                mImageInfoFrame.setVisibility(View.GONE);
            }
        } else {
            skipIV.setVisibility(View.VISIBLE);
            if (mPosition == 1 || mPosition == 4) {
                mImageInfoFrame.setVisibility(View.VISIBLE);
            } else {
                mImageInfoFrame.setVisibility(View.GONE);
            }
        }
        // Any other value, including a null from an unknown code, leaves the button at its layout
        // visibility.
        if (mButtonClickNavigation == ButtonClickNavigation.NONE) {
            mButtontextView.setVisibility(View.GONE);
        }
        if (mButtonClickNavigation == ButtonClickNavigation.MORE) {
            mButtontextView.setVisibility(View.VISIBLE);
        }
        // An animation id wins over an image id; the image is made INVISIBLE, not GONE, so it
        // keeps its space in the layout.
        if (mAnimationID != 0) {
            mImageView.setVisibility(View.INVISIBLE);
            mAnimationView.setVisibility(View.VISIBLE);
        } else if (mImageID != 0) {
            Drawable drawable;
            // Sprite arguments come from keys that neither factory writes.
            if (mIsSprite) {
                SpriteSheet spriteSheet = new SpriteSheet(getContext(), mImageID, mImageCols, mImageCount);
                drawable = new SpriteAnimation(spriteSheet, false, mImageOrders, mImageDurations);
            } else {
                drawable = getResources().getDrawable(mImageID);
            }

            // Page 7 shows a GIF resource scaled to 700 by 700 in place of the drawable built
            // above, which is then not displayed.
            if (mPosition == 7) {
                Glide
                        .with(getContext())
                        .asGif()
                        .load(R.drawable.paper_cutting)
                        .apply(new RequestOptions().override(700, 700))
                        .into(mImageView);
            } else {
                mImageView.setImageDrawable(drawable);
            }

            // A frame animation does not play until started, so it is started here.
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        }
        // A zero id means no text supplied, so the layout's text stays in place.
        if (mBodyTextID != 0) {
            mBodyTextView.setText(mBodyTextID);
        }
        if (mSubBodyTextID != 0) {
            mSubBodyTextView.setText(mSubBodyTextID);
        }

        if (mTitleTextID != 0) {
            mTitleTextView.setText(mTitleTextID);
        }
        // The instruction line is hidden for the edit-photos text, replaces the three body rows on
        // the congratulations page, and otherwise just shows; the title comparison needs a nonzero
        // mTitleTextID, since resolving id 0 throws.
        if (instructions != 0) {
            if (instructions == R.string.edit_photos_title) {
                tvInstructions.setVisibility(View.GONE);
            } else if (getResources().getString(mTitleTextID).equalsIgnoreCase(getResources().getString(R.string.congratulations))) {
                tvInstructions.setVisibility(View.VISIBLE);
                llFirst.setVisibility(View.GONE);
                llSecond.setVisibility(View.GONE);
                llThird.setVisibility(View.GONE);
                tvInstructions.setText(instructions);
            } else {
                tvInstructions.setVisibility(View.VISIBLE);
                tvInstructions.setText(instructions);
            }
        }
        // The third row is hidden when its text is empty or the page title is the long sign-in
        // text, and shown with the text otherwise.
        if (thirdValue != 0) {
            if (getResources().getString(thirdValue).equalsIgnoreCase("")) {
                llThird.setVisibility(View.GONE);
            } else if (mTitleTextID == R.string.common_signin_button_text_long) {
                llThird.setVisibility(View.GONE);
            } else {
                llThird.setVisibility(View.VISIBLE);
                mSetupTextThirdBody.setText(thirdValue);
            }
        } else if (thirdText != null) {
            if (thirdText.isEmpty() || mTitleTextID == R.string.common_signin_button_text_long) {
                llThird.setVisibility(View.GONE);
            } else {
                llThird.setVisibility(View.VISIBLE);
                mSetupTextThirdBody.setText(thirdText);
            }
        }

        // The skip control reports the tooltip click with auto-collapse set to true.
        skipIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onInfoClick(mPosition, true, topssRL);
                }
            }
        });
        // A touch on a visible tooltip overlay hides it and consumes the touch; when hidden,
        // returning false lets the touch pass on.
        topssRL.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (topssRL.getVisibility() == View.VISIBLE) {
                    topssRL.setVisibility(View.GONE);
                    return true;
                } else {
                    return false;
                }
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves mListener null, which disables both
        // click handlers.
        if (context instanceof FragmentInteractionListener) {
            mListener = (FragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    //butter knife onButtonClick
    @OnClick(R.id.button)
    public void onButtonClick(View v) {
        // The listener is only checked for presence, not called; the button opens
        // LearnMoreActivity.
        if (mListener != null) {
            Intent learnIntent = new Intent(getContext(), LearnMoreActivity.class);
            getContext().startActivity(learnIntent);
        }
    }

    @OnClick(R.id.setup_img_tip)
    public void onInfoClick(View v) {
        // Shows the tooltip overlay only on pages 1 and 4, then reports the click with
        // auto-collapse set to false, unlike the skip control.
        if (mListener != null) {
            if (mPosition == 1 || mPosition == 4) {
                topssRL.setVisibility(View.VISIBLE);
            } else {
                topssRL.setVisibility(View.GONE);
            }
            mListener.onInfoClick(mPosition, false,topssRL);
        }
    }

    /**
     * Hides and cancels the Lottie view on the UI thread, so callers may be on any thread; it does
     * nothing once the fragment has no activity.
     */
    public void startAnimation() {
        Activity activity = getActivity();
        if (activity != null)
            activity.runOnUiThread(() -> {
                mAnimationView.setVisibility(View.GONE);
                mAnimationView.cancelAnimation();
            });
    }

    /**
     * Null when no screen name was passed in the arguments.
     */
    public String getScreenName() {
        return mScreenName;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // User navigation in the setup flow.
    public enum NavigationType {
        /**
         * Codes match the ACTION_TYPE constants that the factories write to the Bundle.
         */
        NONE(ACTION_TYPE_NONE),
        BACK(ACTION_TYPE_BACK),
        CLOSE(ACTION_TYPE_CLOSE);

        int mCode;

        NavigationType(int code) {
            mCode = code;
        }

        public int getCode() {
            return mCode;
        }

        /**
         * Linear scan over the values; an unknown code gives null.
         */
        public static NavigationType fromCode(int code) {
            NavigationType[] types = values();
            for (NavigationType type : types) {
                if (type.getCode() == code) {
                    return type;
                }
            }
            return null;
        }
    }

    // Boolean check for enabling the information tooltip.
    public enum InfoState {
        /**
         * Code 0 maps to DISABLED and 1 to ENABLED.
         */
        DISABLED(INFO_DISABLED),
        ENABLED(INFO_ENABLED);

        int mCode;

        InfoState(int code) {
            mCode = code;
        }

        public int getCode() {
            return mCode;
        }

        /**
         * Returns null for a code outside 0 and 1.
         */
        public static InfoState fromCode(int code) {
            InfoState[] types = values();
            for (InfoState type : types) {
                if (type.getCode() == code) {
                    return type;
                }
            }
            return null;
        }
    }

    // Button Navigation in the setup flow.
    public enum ButtonClickNavigation {
        /**
         * NONE hides the page button and MORE shows it.
         */
        NONE(ACTION_NONE),
        MORE(ACTION_LEARN_MORE);

        int mCode;

        ButtonClickNavigation(int code) {
            mCode = code;
        }

        public int getCode() {
            return mCode;
        }

        /**
         * Returns null for an unknown code, which leaves the button's visibility untouched in
         * onCreateView.
         */
        public static ButtonClickNavigation fromCode(int code) {
            ButtonClickNavigation[] types = values();
            for (ButtonClickNavigation type : types) {
                if (type.getCode() == code) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * Implemented by the host activity; topss is the tooltip overlay the callback can show or
     * hide.
     */
    public interface FragmentInteractionListener {
        void onInfoClick(int position, boolean isAutoCollapseTooltip, RelativeLayout topss);
    }

    /**
     * Repeats the uncached GIF load from onCreateView so the animation starts again; it needs
     * gifImageView from onCreateView, and requireActivity throws if the fragment is detached.
     */
    public void restartGif() {
        Glide.with(requireActivity())
                .asGif()
                .load(videoId)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .skipMemoryCache(true)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        resource.setLoopCount(0);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(gifImageView);
    }
}
