/*
 * Hosts the photo picker for one image source, swapping a login page, an album list and a photo
 * list into a child container whose id comes from the fragment arguments. checkIfLogged, run on
 * each resume and on connectivity changes, chooses the page from the login state, the connection
 * (the PHOTO source is exempt) and whether an album is selected. goToPhotos starts an album load
 * or tag search on the image source and hands the ready album to the photo fragment. A tag-search
 * panel is slid in and out with ConstraintSet transitions, and its last query is stored per
 * FACEBOOK or INSTAGRAM source through StoreUtil. onAttach must run first, since it sets the image
 * source, container id and listener that nearly everything else reads.
 */
package com.hp.impulse.panorama.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.transition.AutoTransition;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.google.android.material.textfield.TextInputLayout;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.GalleryActivity;
import com.hp.impulse.panorama.activity.PreCutStickerActivity;
import com.hp.impulse.panorama.imagesource.AlbumHeader;
import com.hp.impulse.panorama.imagesource.ImageSource;
import com.hp.impulse.panorama.imagesource.ImageSourceFactory;
import com.hp.impulse.panorama.imagesource.Request;
import com.hp.impulse.panorama.imagesource.albuns.TagAlbumInterface;
import com.hp.impulse.panorama.interfaces.ActivityContract;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulse.panorama.view.HPButton;
import com.hp.impulse.panorama.view.HPPrefixedEditText;
import com.hp.impulse.panorama.view.HPTextView;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutionException;

/**
 * Fragment that contains the whole gallery UI.
 * <p>
 * There are 3 sub-fragments that get displayed normally:
 * <ul>
 * <li>{@link ImageSourceLoginFragment}: shown when the image source is not logged in, this
 * fragment is the interface to log in into the image source account</li>
 * <li>{@link SelectAlbumFragment}: This fragment displays the list of albums that can be selected
 * by users</li>
 * <li>{@link SelectPhotoFragment}: This fragment displays a list of photos that can be
 * selected by the user, either from the selected album or from a tag search.</li>
 * </ul>
 * There are 4 things that can happen in this Fragment:
 * <ul>
 * <li>Choose a {@link com.hp.impulse.panorama.imagesource.ImageSource}: see {@link #checkIfLogged()}</li>
 * <li>Choose an {@link com.hp.impulse.panorama.imagesource.AlbumHeader} from this ImageSource:
 * see {@link #albumSelected(AlbumHeader)}</li>
 * <li>See this Fragment in List or Grid mode for photo views: see {@link #setShowGrid(boolean)}</li>
 * <li>Select one (or more) of the photos presented in this
 * fragment: {@link SelectPhotoFragment}</li>
 * </ul>
 **/
public class SelectionFragment extends Fragment {

    private static final String TAG = "SelectionFragment";
    /**
     * Argument keys written by newFragment and read back in onAttach, not onCreate, so rootId and
     * imageSourceId are already set when onCreateView runs.
     */
    private static final String ROOT_ID = "root_id";
    private static final String IMAGE_SOURCE_TYPE_ID = "image_source_type_id";
    /**
     * Each prefix is joined with imageSource.getName() to form a child fragment tag, e.g.
     * SELECT_PHOTO_ plus the source name; lookups by these tags need a non-null imageSource.
     */
    private static final String LOGIN_PREFIX = "LOGIN_";
    private static final String SELECT_ALBUM_PREFIX = "SELECT_ALBUM_";
    private static final String SELECT_PHOTO_PREFIX = "SELECT_PHOTO_";
    private static final String HASHTAG = "#";
    /**
     * Passed straight to setPadding, which takes pixels, so these are raw pixel values and not
     * density-scaled.
     */
    private static final int EDITTEXT_PADDING_BOTTOM = 24;
    private static final int EDITTEXT_PADDING_LEFT = 24;
    private static final int TEXTINPUT_PADDING_TOP_BOTTOM = 7;
    /**
     * StoreUtil keys holding the last tag query per source; saveLastTag and getPreviousQueriedTag
     * pick one by imageSourceId, and other sources store nothing.
     */
    public static final String LAST_QUERIED_TAG_FACEBOOK = "LAST_QUERIED_TAG_FACEBOOK";
    public static final String LAST_QUERIED_TAG_INSTAGRAM = "LAST_QUERIED_TAG_INSTAGRAM";
    private static final int ANIMATION_DURATION = 300;
    /**
     * True while the tag-search panel is meant to be shown; set by showSearchTagPanel and cleared
     * by hideSearchTagPanel, goToAlbums and checkIfLogged when logged out.
     */
    private boolean isTagEnabled = false;
    /**
     * Copied from isTagEnabled in onCreateView so that a rebuilt view, which starts with the panel
     * hidden, gets the panel re-shown once in the next onResume.
     */
    private boolean needLayoutUpdate = false;
    /**
     * During a tag search the progress bar stays until this many images have arrived: a count of 5
     * keeps it, 6 hides it.
     */
    private static final int MIN_IMAGES_TO_HIDE_PROGRESSBAR = 6;
    /**
     * True only between startShowingSearchTagProgressbar and hideTagProgressbar; the album load
     * callback attaches its count listener only while it is set.
     */
    boolean isLoadingFirstTagImages = false;
    /**
     * Tracks whether the album list is open on top of the photos; albumDeselected flips it on each
     * call.
     */
    public boolean isOpenAlbum = false;
    /**
     * Interface that need to be implemented in order to know when the tag
     * search was clicked
     */
    public interface TagForPrintListener {
        /**
         * Called from updateTagState, and only while this fragment is user-visible, so hidden
         * pages don't change the host's tag button.
         */
        void tagPressedStateChanged(boolean isTag);
    }

    /**
     * New instance of a SelectionFragment already setup with the right parameters
     *
     * @param rootId            Id of component which gets replaced by the sub-fragments
     * @param imageSourceTypeId type of @{@link com.hp.impulse.panorama.imagesource.ImageSource} to display
     * @return new instance of a SelectionFragment
     */
    public static SelectionFragment newFragment(int rootId, int imageSourceTypeId) {
        Log.d("SPROCKET_LOG","SelectionFragment:newFragment " + imageSourceTypeId+ " rootId: " + rootId );
        // A new instance with only arguments set; no views or image source exist until the
        // fragment manager attaches it.
        SelectionFragment fragment = new SelectionFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(ROOT_ID, rootId);
        arguments.putInt(IMAGE_SOURCE_TYPE_ID, imageSourceTypeId);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The inflated layout; null until onCreateView, and the panel animations do nothing while it
     * is null.
     */
    private ConstraintLayout root;
    /**
     * First child of the layout; it takes rootId as its id so every child transaction's
     * replace(rootId, ...) targets it.
     */
    private View fragmentContainer;
    private int rootId;
    private int imageSourceId;
    private boolean showGrid;
    /**
     * selectedAlbum is cleared whenever the album list opens, while lastSelectedAlbum keeps the
     * last pick for getAlbumName.
     */
    private AlbumHeader selectedAlbum, lastSelectedAlbum;
    /**
     * The single in-flight album load or tag search; a new one cancels the old, and the callback
     * compares against this field so a stale result cannot clear a newer request.
     */
    private Request<ImageSource.Album> albumSelectedRequest;
    private HPTextView instructions;
    private HPPrefixedEditText searchText;
    private TextInputLayout textInputText;
    private ImageSource imageSource;
    private View tagSearchProgressBar;
    private ImageView clearButton;
    private TagForPrintListener tagForPrintListener;

    /**
     * Starts false, so any source other than PHOTO shows the login page until
     * setConnectedToInternet(true) is called.
     */
    private boolean connectedToInternet;
    /**
     * Deferred refresh flag set by clearAlbumsCache and used by goToAlbums only for the GOOGLE
     * source.
     */
    private boolean forceRefreshAlbums;

    /**
     * The check is String.contains on the whole inserted chunk, so it blocks characters one at a
     * time only for single-character inserts; a longer paste is dropped only when it appears as a
     * contiguous run inside the blocked string.
     */
    private InputFilter filter = new InputFilter() {
        //Rejects input that is one of the restricted special characters
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            String restrict = "" +                                                    // conjunto de caracteres bloqueados
                    ".+×÷=/-£¥¤§$%&€∆∑₤₩¤«¢¿#+×÷=/€£¥₩!@#$%^&*()-'\":;,?`~\\|<>{}[]°•○●□■♤♡◇♧☆▪¤《》¡¿?￠· ";
            if (source != null && restrict.contains("" + source)) {                    // se a prop source não é nula e o conjunto de caracteres bloqueados contém a string inserida
                return "";                                                             // return null aceita o texto inserido, return "" não aceita o texto inserido;
            }
            return null;
        }
    };

    /**
     * Set by the settings receiver and never reset afterwards, so once true every later goToPhotos
     * that finds the photo fragment already added detaches and reattaches it.
     */
    private boolean shouldForceToRefresh = false;

    private BroadcastReceiver broadcastReceiverApplicationSetting = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The extra defaults to true, so an APPLICATION_SETTING_CHANGED broadcast without it
            // also sets the refresh flag; the other registered action never does.
            boolean currentValue = intent.getBooleanExtra("RECOMMEND_SETTING_ENABLED_CHANGED", true);

            if ("APPLICATION_SETTING_CHANGED".equals(action) && currentValue) {
                shouldForceToRefresh = true;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver lives across view
        // rebuilds; getContext is non-null because onAttach precedes onCreate.
        registerApplicationSettingReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("SPROCKET_LOG","SelectionFragment:onCreateView");
        // The layout holds the child container as its first child plus the tag panel views looked
        // up below.
        root = (ConstraintLayout) inflater.inflate(R.layout.loading, container, false);
        fragmentContainer = root.getChildAt(0);
        // rootId was read in onAttach, which the fragment lifecycle runs before onCreateView.
        fragmentContainer.setId(rootId);
        searchText = root.findViewById(R.id.tag_to_search);
        // Replaces any filters the view had with the blocked-character filter alone.
        searchText.setFilters(new InputFilter[]{filter});
        textInputText = root.findViewById(R.id.textInputLayout);
        instructions = root.findViewById(R.id.tag_instructions);
        clearButton = root.findViewById(R.id.clear_button);
        tagSearchProgressBar = root.findViewById(R.id.progress);

        setupTagListeners();
        // Only records the need; the panel itself is re-shown in onResume, without requesting
        // photos, once the child page has been chosen.
        needLayoutUpdate = isTagEnabled;
        searchText.setPadding(EDITTEXT_PADDING_LEFT, 0, 0, EDITTEXT_PADDING_BOTTOM);
        // Walks the whole new view tree so each view gets its touch listener.
        managerEdittextFocus(root);
        return root;
    }

    /**
     * Saves the last queried tag for the Facebook or Instagram image source
     *
     * @param tag hashtag content
     */
    public void saveLastTag(String tag) {
        // Does nothing once onDetach has nulled imageSource or for sources other than FACEBOOK and
        // INSTAGRAM.
        if (imageSource != null && imageSourceId == ImageSourceFactory.FACEBOOK) {
            StoreUtil.savePair(LAST_QUERIED_TAG_FACEBOOK, tag, getContext());
        } else if (imageSource != null && imageSourceId == ImageSourceFactory.INSTAGRAM) {
            StoreUtil.savePair(LAST_QUERIED_TAG_INSTAGRAM, tag, getContext());
        }
    }

    /**
     * Puts the field in its editing look: plain hint and 7 px top and bottom padding.
     * updateTagState restores the idle look (hashtag hint, left and bottom padding) when the field
     * is unfocused and empty.
     */
    public void updateTextInputLayout() {
        textInputText.setHint(getResources().getString(R.string.enter_tag));
        searchText.setPadding(0, 7, 0, 7);
    }

    /**
     * Recurses through the tree: each view that is neither an EditText nor an HPButton (view
     * groups included) saves the current query when touched, and each EditText opens the keyboard
     * and switches to the editing look. The listeners return false, so touches still reach their
     * normal handling.
     */
    public void managerEdittextFocus(View view) {
        boolean isEditText = view instanceof EditText;
        boolean isButton = view instanceof HPButton;
        if (!isEditText && !isButton)
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    saveLastTag(searchText.getText().toString());
                    return false;
                }
            });
        if (isEditText) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    showKeyboard(searchText);
                    searchText.setCursorVisible(true);
                    updateTextInputLayout();
                    return false;
                }
            });
        }
        // Children are visited after the parent's listener is set; because setOnTouchListener
        // replaces, re-running this on each onResume leaves one listener per view.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                managerEdittextFocus(innerView);
            }
        // Set again on every recursive call; each call replaces the last, so one listener remains,
        // hiding the cursor when the keyboard is closed with Back.
        searchText.setKeyImeChangeListener(new HPPrefixedEditText.KeyImeChange() {
            @Override
            public void onKeyIme(int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                    searchText.setCursorVisible(false);
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getArguments is non-null only for instances built by newFragment.
        rootId = this.getArguments().getInt(ROOT_ID, 0);
        imageSourceId = this.getArguments().getInt(IMAGE_SOURCE_TYPE_ID, 0);
        // The host activity must implement TagForPrintListener, otherwise attaching fails at once
        // with a RuntimeException.
        if (!(context instanceof TagForPrintListener))
            throw new RuntimeException("Missing search tag listener");
        tagForPrintListener = (TagForPrintListener) context;
        // A fresh image source on each attach; onDetach drops it and goToPhotos rebuilds it if
        // needed.
        imageSource = ImageSourceFactory.getImageSource(getActivity(), imageSourceId);
        // Usually has no effect here, because textInputText is still null before onCreateView; the
        // listener is still told when the page is visible.
        updateTagState(isTagEnabled);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("SPROCKET_LOG","SelectionFragment:onResume");
        // Re-chosen on every resume, since login state and connectivity may have changed while
        // paused.
        checkIfLogged();
        if (needLayoutUpdate) {
            needLayoutUpdate = false;
            showSearchTagPanel(imageSource.getName(), false);
        }
        managerEdittextFocus(root);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (getActivity() instanceof GalleryActivity) {
                GalleryActivity activity = (GalleryActivity) getActivity();
                if (activity != null) {
                    if (isTagEnabled) {
                        // Passing true makes the panel re-run the stored tag search once its
                        // slide-in ends.
                        showSearchTagPanel(imageSource.getName(),true);
                    } else {
                        updateTagState(false);
                        callHideTagPanelAnimation();
                    }
                    if (activity.getSizeSelectedPhotos() != 0) {
                        // create is false, so nothing happens if the photo page has not been built
                        // yet.
                        SelectPhotoFragment selectPhotoFragment = getSelectPhotoFragment(getChildFragmentManager(), false);
                        if(selectPhotoFragment != null) {
                            selectPhotoFragment.updatePhotoSelectionHolders();
                        }
                    }
                }
            } else if (getActivity() instanceof PreCutStickerActivity) {
                PreCutStickerActivity activity = (PreCutStickerActivity) getActivity();
                if (activity != null) {
                    if (isTagEnabled) {
                        showSearchTagPanel(imageSource.getName(), true);
                    } else {
                        updateTagState(false);
                        callHideTagPanelAnimation();
                    }
                    if (activity.getSizeSelectedPhotos() != 0) {
                        SelectPhotoFragment selectPhotoFragment = getSelectPhotoFragment(getChildFragmentManager(), false);
                        if(selectPhotoFragment != null){
                            selectPhotoFragment.updatePhotoSelectionHolders();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelling and dropping the request means its callback sees isCancelled and returns
        // before touching fragments of a detached parent.
        if (albumSelectedRequest != null) {
            albumSelectedRequest.cancel(true);
            albumSelectedRequest = null;
        }
        imageSource = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterApplicationSettingReceiver();
    }

    public boolean hasAlbumSelected() {
        return selectedAlbum != null;
    }

    /**
     * False for no source or the INSTAGRAM source whatever the selection; otherwise true only
     * while an album is selected.
     */
    public boolean shouldShowAlbumList() {
        return !(imageSource == null || imageSource.getId() == ImageSourceFactory.INSTAGRAM) && hasAlbumSelected();
    }

    public void setConnectedToInternet(boolean connectedToInternet) {
        // Acts only on a real change; while resumed it re-runs checkIfLogged, so losing the
        // connection switches a non-PHOTO source to the login page.
        if (this.connectedToInternet != connectedToInternet) {
            this.connectedToInternet = connectedToInternet;
            if (isResumed()) {
                checkIfLogged();
            }
        }
    }

    /**
     * Checks if the current @{@link com.hp.impulse.panorama.imagesource.ImageSource} is logged in:
     * <ul>
     * <li>If it is logged in then it needs to either go to the albums or photos page which
     * means that it will launch either the {@link SelectAlbumFragment} or {@link SelectPhotoFragment}
     * if is it not been selected then launches the {@link ImageSourceLoginFragment} if not
     * logged as well</li>
     * </ul>
     */
    public void checkIfLogged() {
        FragmentManager fragmentManager;
        Log.d("SPROCKET_LOG","SelectionFragment:checkIfLogged " +imageSource.getName());
        fragmentManager = getChildFragmentManager();
        // Hides the panel only on the visible page, because updateTagState notifies the host only
        // then.
        if (!imageSource.isLoggedIn() && getUserVisibleHint()) {
            isTagEnabled = false;
            updateTagState(false);
            callHideTagPanelAnimation();
        }
        // The PHOTO source needs no connection; every other source needs both a login and
        // connectivity.
        if (imageSource.isLoggedIn() && (imageSourceId == ImageSourceFactory.PHOTO || connectedToInternet)) {
            if (!hasAlbumSelected()) {
                // true marks the album fragment as built from this first-entry path;
                // SelectAlbumFragment.newFragment receives it.
                goToAlbums(fragmentManager, true);
            } else {
                if (isTagEnabled) {
                    // With the panel open, the current field text is searched again instead of
                    // loading the plain album.
                    goToPhotos(getChildFragmentManager(), searchText.getText().toString());
                } else {
                    goToPhotos(fragmentManager);
                }
            }
        } else {
            // albumDeselected toggles the albums page rather than only clearing the album. It also
            // turns the album arrow when the host is a GalleryActivity.
            if (hasAlbumSelected()) {
                albumDeselected();
            }
            goToLogin(fragmentManager);
        }
        Log.i(TAG, "end check if logged");
    }

    /**
     * @return current selected album name or, when none is selected and useLastIfNoneSelected is true,
     * the last selected album name
     */
    public String getAlbumName(boolean useLastIfNoneSelected) {
        // E.g. none selected, last pick named "Trip": true gives "Trip", false gives null.
        String result = (selectedAlbum != null) ? selectedAlbum.name : null;
        if ((result == null) && useLastIfNoneSelected && lastSelectedAlbum != null) {
            result = lastSelectedAlbum.name;
        }
        return result;
    }

    public void setShowGrid(boolean grid) {
        // Stored even when not resumed; goToPhotos applies showGrid whenever it shows the photo
        // page.
        showGrid = grid;
        if (isResumed()) {
            SelectPhotoFragment fragment = getSelectPhotoFragment(getChildFragmentManager(), false);
            if (fragment != null) {
                fragment.setGrid(grid);
            }
        }
    }

    /**
     * Passes the multiple photo selection mode to the {@link SelectPhotoFragment},
     * see {@link SelectPhotoFragment#setSelectMultiplePhotos(boolean)}
     *
     * @param showSelectPhotos multiple photo selection mode
     */
    public void setShowSelectMultiplePhotos(boolean showSelectPhotos) {
        SelectPhotoFragment fragment = getSelectPhotoFragment(getChildFragmentManager(), false);
        if (fragment != null) {
            fragment.setSelectMultiplePhotos(showSelectPhotos);
        }
    }


    /**
     * Once an @{@link com.hp.impulse.panorama.imagesource.AlbumHeader} has been selected by the user
     * its photos get displayed
     *
     * @param albumHeader the album that has been selected by the user
     */
    public void albumSelected(AlbumHeader albumHeader) {
        // A null header is ignored; otherwise both the current and last album are set before the
        // photos load, since goToPhotos passes selectedAlbum to the request.
        if (albumHeader != null) {
            lastSelectedAlbum = albumHeader;
            selectedAlbum = albumHeader;
            goToPhotos(getChildFragmentManager());
        }
    }

    /**
     * Toggles the albums page: closes it when it is open, otherwise opens it
     */
    public void albumDeselected() {
        FragmentManager fragmentManager = getChildFragmentManager();
        Log.d("SPROCKET_LOG", "SelectionFragment:albumDeselected");
        // Closing pops the albums transaction off the child back stack and turns the host's album
        // arrow back to 0 degrees.
        if (isOpenAlbum) {
            if (getActivity() instanceof GalleryActivity) {
                ((GalleryActivity) getActivity()).albumDropdownArrow.setRotation(0);
            }
            this.isOpenAlbum = false;
            fragmentManager.popBackStack();
        } else {
            if (getActivity() instanceof GalleryActivity) {
                ((GalleryActivity) getActivity()).albumDropdownArrow.setRotation(180);
            }
            this.isOpenAlbum = true;
            // Opening hides the tag panel and its progress bar first; goToAlbums also clears
            // selectedAlbum and cancels any running request.
            callHideTagPanelAnimation();
            hideTagProgressbar();
            goToAlbums(fragmentManager, false);
        }
    }

    private void goToLogin(FragmentManager fragmentManager) {
        Log.d("SPROCKET_LOG", "SelectionFragment:gotoLogin");
        // create is true, so a login fragment is built if none is found by tag.
        ImageSourceLoginFragment fragment = getLoginFragment(fragmentManager, true);
        // Clear the last queried tag when the tag image source is logged out
        if (imageSource != null) {
            // On logout of a FACEBOOK or INSTAGRAM source, the field and the stored tag are both
            // reset, so the next login starts with no remembered query.
            if ((imageSourceId == ImageSourceFactory.FACEBOOK || imageSourceId == ImageSourceFactory.INSTAGRAM)
                    && !imageSource.isLoggedIn()) {
                searchText.setText(getResources().getString(R.string.empty));
                saveLastTag(getResources().getString(R.string.empty));
            }
        }
        updateActionBarIfNecessary();
        // The isAdded guard keeps repeated checks from stacking another login page on the back
        // stack.
        if (!fragment.isAdded()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Custom animations apply only to operations added after this call, so it must precede
            // replace.
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            transaction.replace(rootId, fragment);
            transaction.addToBackStack(fragment.getTag());
            // commitAllowingStateLoss lets this run after the host saved its state, accepting that
            // the transaction may be lost on restore instead of throwing.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Saves the query before leaving tag mode, then reloads the selected album without a tag
     * (null).
     */
    public void hideSearchTagPanel() {
        isTagEnabled = false;
        updateTagState(false);
        callHideTagPanelAnimation();
        saveLastTag(searchText.getText().toString());
        goToPhotos(getChildFragmentManager(), null);
    }

    private void updateTagState(boolean tagPressed) {
        if (getUserVisibleHint()) {
            tagForPrintListener.tagPressedStateChanged(tagPressed);
            // textInputText is null before onCreateView; the idle hint and padding are restored
            // only when the field is unfocused and empty, so a typed query keeps its layout.
            if (textInputText != null && !searchText.hasFocus() && !searchFieldHasText(searchText)) {
                    textInputText.setHint(getResources().getString(R.string.enter_tag_hashtag));
                    searchText.setPadding(EDITTEXT_PADDING_LEFT, 0, 0, EDITTEXT_PADDING_BOTTOM);
                    checkButtonsTransparency();
            }
        }
    }

    private void clickDoneButton(EditText searchTag) {
        // Installed on each showSearchTagPanel, replacing the previous listener; only
        // IME_ACTION_DONE is consumed, other actions return false for default handling.
        searchTag.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The metrics event is sent on every Done press, even when the search then
                    // falls back to the instructions.
                    MetricsManager.getInstance(getContext()).sendEventTagFilter(imageSourceId);
                    callTagSearchHandler();
                    return true;
                }
                return false;
            }
        });
    }

    private void callHideTagPanelAnimation() {
        // A no-op before the view exists; removing the clear button's listener means it does
        // nothing while the panel is hidden.
        if (root != null) {
            clearButton.setOnClickListener(null);
            ConstraintSet cs = new ConstraintSet();
            cs.clone(root);
            //Tag area position
            cs.connect(R.id.back, ConstraintSet.BOTTOM, ConstraintSet.UNSET, ConstraintSet.TOP);
            // Pins the tag area's top to the parent's bottom so it rests just below the visible
            // area.
            cs.connect(R.id.back, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);

            //Tag instructions view
            cs.setVisibility(R.id.tag_instructions, ConstraintSet.GONE);

            // Sequential ordering: the instructions animate first for 150 ms, then the tag area
            // for 300 / 2 = 150 ms, about 300 ms in all.
            TransitionSet transition = new TransitionSet()
                    .setOrdering(TransitionSet.ORDERING_SEQUENTIAL)
                    .addTransition(newInstructionContentTransition())
                    .addTransition(newTagAreaTransition());

            // beginDelayedTransition must come before applyTo so the constraint change is captured
            // and animated.
            TransitionManager.beginDelayedTransition(root, transition);
            cs.applyTo(root);
        }
    }

    private Transition newInstructionContentTransition() {
        Transition newTransition = new AutoTransition()
                .setDuration(150);
        newTransition.addTarget(instructions);
        return newTransition;
    }

    private Transition newTagAreaTransition() {
        Transition newTransition = new AutoTransition()
                .setDuration(ANIMATION_DURATION / 2);
        newTransition.addTarget(R.id.back)
                .addTarget(R.id.textInputLayout)
                .addTarget(R.id.clear_button);
        return newTransition;
    }

    public void showSearchTagPanel(CharSequence imageSourceName, boolean requestPhotos) {
        // Does nothing before onCreateView, though callers such as changeTagState may have flipped
        // isTagEnabled already; onCreateView copies that flag into needLayoutUpdate so the panel
        // is shown later.
        if (root != null) {
            isTagEnabled = true;
            updateTagState(true);
            clickDoneButton(searchText);
            ConstraintSet cs = new ConstraintSet();
            cs.clone(root);
            //Tag area position
            cs.connect(R.id.back, ConstraintSet.TOP, ConstraintSet.UNSET, ConstraintSet.BOTTOM);
            // The reverse of callHideTagPanelAnimation: the tag area is pinned to the parent's
            // bottom, so it slides up into view.
            cs.connect(R.id.back, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);

            //Tag instructions view
            if (getPreviousQueriedTag().isEmpty()) {
                cs.setVisibility(R.id.tag_instructions, ConstraintSet.VISIBLE);
            }
            instructions.setText(getString(R.string.tag_instructions_1, imageSourceName) + "\n \n" + getText(R.string.tag_instructions_2));

            AutoTransition newTransition = new AutoTransition();
            // Filling the field and any photo request wait until the slide-in ends, so the search
            // starts only after the panel is in place.
            newTransition.addListener(new TransitionListenerAdapter() {
                @Override
                public void onTransitionEnd(@NonNull Transition transition) {
                    initializeEditText(requestPhotos);
                }
            });
            TransitionManager.beginDelayedTransition(root, newTransition);
            cs.applyTo(root);

            // The clear button works only while the panel is shown; the hide animation removes
            // this listener.
            clearButton.setOnClickListener(view -> {
                onClearButtonClick();
            });
        }
    }

    private void checkButtonsTransparency() {
        // Full opacity with text and 0.4 when empty, so an empty field shows a faded clear button.
        if (searchFieldHasText(searchText)) {
            clearButton.setAlpha(1.0f);
        } else {
            clearButton.setAlpha((float) 0.4);
        }
    }

    private void setupTagListeners() {
        // All three watcher callbacks recompute the opacity, so it follows every edit including
        // programmatic setText calls.
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                checkButtonsTransparency();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                checkButtonsTransparency();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkButtonsTransparency();
            }
        });

    }

    private void initializeEditText(boolean requestPhotos) {
        // With no stored tag nothing happens and requestPhotos has no effect.
        String lastTag = getPreviousQueriedTag();
        if (!lastTag.isEmpty()) {
            searchText.setText(lastTag);
            // Puts the cursor after the restored text so typing continues the query.
            Selection.setSelection(searchText.getText(), searchText.getText().length());
            instructions.setVisibility(View.GONE);
            updateTextInputLayout();
            if (requestPhotos) {
                goToPhotos(getChildFragmentManager(), lastTag);
            }
        }
    }

    private String getPreviousQueriedTag() {
        if (imageSource != null && imageSourceId == ImageSourceFactory.FACEBOOK) {
            // StoreUtil falls back to "" when nothing is stored, which the isEmpty checks treat as
            // no previous query.
            return StoreUtil.getValue(LAST_QUERIED_TAG_FACEBOOK, "", getContext());
        } else if (imageSource != null && imageSourceId == ImageSourceFactory.INSTAGRAM) {
            return StoreUtil.getValue(LAST_QUERIED_TAG_INSTAGRAM, "", getContext());
        } else {
            return getResources().getString(R.string.empty);
        }
    }

    private void callTagSearchHandler() {
        // Text that is only "#" or nothing counts as no query: "#" shows the instructions, "#cats"
        // is saved and searched.
        if ((!searchText.getText().toString().equals(HASHTAG)) && searchFieldHasText(searchText)) {
            // Saved before the search starts, so the stored tag matches the request even if it
            // fails.
            saveLastTag(searchText.getText().toString());
            dismissInstructions();
            goToPhotos(getChildFragmentManager(), searchText.getText().toString());
            hideKeyboard(searchText);
        } else {
            showTagInstructions();
        }
    }

    private void showTagInstructions() {
        hideTagProgressbar();
        // Rewrites the first instructions text, since showNoImageFoundMessage may have replaced
        // it.
        instructions.setText(getString(R.string.tag_instructions_1, imageSource.getName()) + "\n \n" + getText(R.string.tag_instructions_2));
        instructions.setVisibility(View.VISIBLE);
        hideKeyboard(searchText);
    }

    private void hideKeyboard(EditText search_tag) {
        // Needs an attached fragment; getContext is null after detach.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(search_tag.getWindowToken(), 0);
        // Hiding the cursor as well keeps the field looking idle once the keyboard is gone.
        search_tag.setCursorVisible(false);

    }

    private void showKeyboard(EditText search_tag) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline.
        imm.showSoftInput(search_tag, InputMethodManager.SHOW_IMPLICIT);
    }

    private void dismissInstructions() {
        // One 300 ms fade hides the instructions and shows the child container together.
        ConstraintSet cs = new ConstraintSet();
        cs.clone(root);
        cs.setVisibility(rootId, ConstraintSet.VISIBLE);
        cs.setVisibility(R.id.tag_instructions, ConstraintSet.GONE);
        Fade fade = new Fade();
        fade.setDuration(ANIMATION_DURATION);
        fade.addTarget(R.id.tag_instructions);
        fade.addTarget(rootId);
        TransitionManager.beginDelayedTransition(root, fade);
        cs.applyTo(root);
    }

    private void registerApplicationSettingReceiver() {
        Log.d("SPROCKET_LOG","SelectionFragment::registerApplicationSettingReceiver");

        // Both actions reach the receiver, but only APPLICATION_SETTING_CHANGED sets the refresh
        // flag.
        IntentFilter intentFilter = new IntentFilter("APPLICATION_SETTING_CHANGED");
        intentFilter.addAction("RECOMMEND_SETTING_ENABLED_CHANGED");

        LocalBroadcastManager.getInstance(getContext()).
                registerReceiver(broadcastReceiverApplicationSetting, intentFilter);
    }

    private void unregisterApplicationSettingReceiver() {
        Log.d("SPROCKET_LOG","SelectionFragment::unregisterApplicationSettingReceiver");
        // Matches the registration in onCreate; getContext is still available in onDestroy.
        LocalBroadcastManager.getInstance(getContext())
                .unregisterReceiver(broadcastReceiverApplicationSetting);
    }

    private void forcePhotosToRefresh() {
        Log.d("SPROCKET_LOG","SelectionFragment::forcePhotosToRefresh");
        // Detaching then reattaching in one transaction rebuilds the photo fragment's view, so it
        // reloads with current settings; plain commit throws if the host already saved its state.
        SelectPhotoFragment fragment = getSelectPhotoFragment(getChildFragmentManager(), false);
        if (fragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.detach(fragment);
            transaction.attach(fragment);
            transaction.commit();
        }
    }

    private void goToPhotos(FragmentManager fragmentManager) {
        // Passes a null tag, so the selected album loads without a tag search; the child manager
        // is fetched again rather than taken from the argument.
        goToPhotos(getChildFragmentManager(), null);
    }

    private void goToPhotos(FragmentManager fragmentManager, String tag) {
        // create is false: on the first visit no photo fragment exists yet, and it is built only
        // in the callback once the album is ready.
        SelectPhotoFragment fragment = getSelectPhotoFragment(fragmentManager, false);
        updateActionBarIfNecessary();
        if (fragment != null) {
            // An existing photo page is shown and told the grid mode at once, before the new album
            // arrives.
            fragment.setGrid(showGrid);
            if (!fragment.isAdded()) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                transaction.replace(rootId, fragment, getPhotoFragmentTag());
                transaction.addToBackStack(fragment.getTag());
                transaction.commitAllowingStateLoss();
            }else{
                if(shouldForceToRefresh){
                    forcePhotosToRefresh();
                }
            }
        }
        // Cancelling the old request before replacing the field makes its callback return early
        // through the isCancelled branch.
        if (albumSelectedRequest != null) {
            albumSelectedRequest.cancel(true);
        }
        // Rebuilt here if onDetach cleared it, since a request needs a source.
        if (imageSource == null) {
            imageSource = ImageSourceFactory.getImageSource(getActivity(), imageSourceId);
        }
        // A non-empty tag searches within selectedAlbum and shows the progress bar; null or ""
        // loads the plain album and hides it.
        if (tag != null && tag.length() > 0) {
            albumSelectedRequest = imageSource.searchTag(tag, selectedAlbum);
            startShowingSearchTagProgressbar();
        } else {
            albumSelectedRequest = imageSource.getAlbum(selectedAlbum);
            hideTagProgressbar();
        }

        if (albumSelectedRequest != null) {
            albumSelectedRequest.whenReady(request -> {
                if (request.isCancelled()) {
                    // Cleared only if still the current request, so a late callback from an older
                    // request cannot drop a newer one.
                    if (albumSelectedRequest == request) {
                        albumSelectedRequest = null;
                    }
                    return;
                }
                if (albumSelectedRequest == request) {
                    albumSelectedRequest = null;
                }
                // A failed load is logged and leaves the current page as it is.
                if (request.hasException()) {
                    Log.e("SelectionFragment", "Error loading album", request.getException());
                    return;
                }
                // Results that arrive while not resumed are dropped; the next onResume runs
                // checkIfLogged and loads again.
                if (isResumed()) {
                    ImageSource.Album album = null;
                    try {
                        album = request.get();
                        // The count listener is attached only for a tag search that is still
                        // showing its progress bar.
                        if(isLoadingFirstTagImages && (album instanceof TagAlbumInterface)){
                            ((TagAlbumInterface) album).setCountChangeListener(new TagAlbumInterface.ImageLoadChangeListener() {
                                @Override
                                public void onLoadFinished(int count) {
                                    // When loading ends the bar is hidden if still shown, and a
                                    // count of 0 replaces the instructions with the no-images
                                    // message.
                                    if(isLoadingFirstTagImages){
                                        hideTagProgressbar();
                                    }
                                    if(count == 0){
                                        showNoImageFoundMessage();
                                    }
                                }

                                @Override
                                public void onCountChanged(int count) {
                                    if(isLoadingFirstTagImages && count >= MIN_IMAGES_TO_HIDE_PROGRESSBAR){
                                        hideTagProgressbar();
                                    }
                                }
                            });
                        }
                    } catch (InterruptedException | ExecutionException e) {
                        Log.e(TAG, "Error loading album", e);
                        return;
                    }
                    // create is true here, so the photo page is built now on first use and given
                    // the loaded album.
                    SelectPhotoFragment fragment1 = getSelectPhotoFragment(fragmentManager, true);
                    fragment1.setAlbum(album);
                    fragment1.setGrid(showGrid);
                    // A newly built page has selection enabled and is added under the photo tag,
                    // so later lookups by getPhotoFragmentTag find it.
                    if (!fragment1.isAdded()) {
                        fragment1.setSelectionEnabled(true);
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                        transaction.replace(rootId, fragment1, getPhotoFragmentTag());
                        transaction.addToBackStack(fragment1.getTag());
                        transaction.commitAllowingStateLoss();
                    }
                }
            });
        } else {
            Log.d("SPROCKET_LOG", "SelectionFragment:goToPhotos:283 Album is null" );
        }

    }

    private void startShowingSearchTagProgressbar(){
        // The flag lets the album callback know a tag search is still waiting for its first
        // images.
        isLoadingFirstTagImages = true;
        tagSearchProgressBar.setVisibility(View.VISIBLE);
    }

    void hideTagProgressbar(){
        // Clears the flag too, so later count callbacks no longer try to hide the bar.
        isLoadingFirstTagImages = false;
        tagSearchProgressBar.setVisibility(View.GONE);
    }

    private void updateActionBarIfNecessary() {
        // The host must implement ActivityContract, otherwise this cast throws a
        // ClassCastException.
        ActivityContract activity = (ActivityContract) getActivity();
        if (activity != null) {
            activity.updateActionBar();
        }
    }

    public void clearAlbumsCache() {
        // The refresh happens on the next goToAlbums and only for the GOOGLE source; for other
        // sources the flag stays set.
        forceRefreshAlbums = true;
    }

    public void showAlbums() {
        // false marks this as a return to the list rather than the first entry after login.
        goToAlbums(getChildFragmentManager(), false);
    }

    private void goToAlbums(FragmentManager fragmentManager, boolean isLogin) {
        Log.d("SPROCKET_LOG", "SelectionFragment:gotoAlbums");
        // A pending photo request is cancelled because the album list replaces the photo page.
        if (albumSelectedRequest != null) {
            albumSelectedRequest.cancel(true);
        }
        // Closing the panel on the way to the albums keeps tag mode from surviving into the list.
        if (isTagEnabled) {
            isTagEnabled = false;
            updateTagState(false);
            callHideTagPanelAnimation();
        }
        // Clearing the selection makes hasAlbumSelected false, so the next checkIfLogged comes
        // back to the albums.
        selectedAlbum = null;
        updateActionBarIfNecessary();
        SelectAlbumFragment fragment = getSelectAlbumFragment(fragmentManager, true, isLogin);
        // The deferred refresh from clearAlbumsCache is applied once and cleared, and only for the
        // GOOGLE source.
        if (forceRefreshAlbums && imageSourceId == ImageSourceFactory.GOOGLE) {
            fragment.refreshGooglePhotos(true);
            forceRefreshAlbums = false;
        }
        if (!fragment.isAdded()) {
            fragment.setSelectionEnabled(true);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // hide the login fragment if it is visible
            Fragment login = fragmentManager.findFragmentByTag(getLoginFragmentTag());
            // A visible login page is hidden in the same transaction that brings in the album
            // list.
            if ((login != null) && login.isVisible()) {
                transaction.hide(login);
            }
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            transaction.replace(rootId, fragment);
            transaction.addToBackStack(fragment.getTag());
            transaction.commitAllowingStateLoss();
        }
    }

    public void scrollToTop() {
        // create is false, so only pages that already exist are scrolled.
        SelectAlbumFragment selectAlbum = getSelectAlbumFragment(getChildFragmentManager(), false, false);
        if (selectAlbum != null) {
            selectAlbum.scrollToTop();
        }
        SelectPhotoFragment fragment = getSelectPhotoFragment(getChildFragmentManager(), false);
        if (fragment != null) {
            fragment.scrollToTop();
        }
    }

    /**
     * Looks up the fragment by its source-specific tag and builds one only when create is true; a
     * built fragment is not added here, the caller adds it.
     */
    private SelectAlbumFragment getSelectAlbumFragment(FragmentManager fragmentManager, boolean create, boolean iLOgin) {
        Log.d("SPROCKET_LOG","SelectionFragment:getSelectAlbumFragment:271 ");
        SelectAlbumFragment fragment = (SelectAlbumFragment) fragmentManager.findFragmentByTag(getAlbumFragmentTag());
        if (create && fragment == null) {
            fragment = SelectAlbumFragment.newFragment(imageSourceId, iLOgin);
        }
        return fragment;
    }

    private SelectPhotoFragment getSelectPhotoFragment(FragmentManager fragmentManager, boolean create) {
        // Same lookup-or-build rule as the album getter, keyed by getPhotoFragmentTag.
        SelectPhotoFragment fragment = (SelectPhotoFragment) fragmentManager.findFragmentByTag(getPhotoFragmentTag());
        if (create && fragment == null) {
            fragment = SelectPhotoFragment.newFragment(imageSourceId);
        }
        return fragment;
    }

    private ImageSourceLoginFragment getLoginFragment(FragmentManager fragmentManager, boolean create) {
        // Same lookup-or-build rule, keyed by getLoginFragmentTag.
        ImageSourceLoginFragment fragment = (ImageSourceLoginFragment) fragmentManager.findFragmentByTag(getLoginFragmentTag());
        if (create && fragment == null) {
            fragment = ImageSourceLoginFragment.newInstance(imageSourceId);
        }
        return fragment;
    }

    private String getLoginFragmentTag() {
        // Each tag includes the source name, so pages of different sources never share a tag;
        // imageSource must be non-null here.
        return LOGIN_PREFIX + imageSource.getName();
    }

    private String getAlbumFragmentTag() {
        return SELECT_ALBUM_PREFIX + imageSource.getName();
    }

    private String getPhotoFragmentTag() {
        return SELECT_PHOTO_PREFIX + imageSource.getName();
    }

    /**
     * Clears Fragment's private mChildFragmentManager field by reflection. onDetach no longer
     * calls it: the Fragment library reads that manager right after onDetach and replaces it
     * itself. If the library has no field by that name, or refuses access, this throws a
     * RuntimeException.
     */
    private void clearChildFragmentManager() {
        try {
            // getDeclaredField looks only at fields declared on Fragment itself, so the name must
            // match that class exactly.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public void showNoImageFoundMessage() {
        // Reuses the instructions view for the empty-result message with the query and source
        // name; the bar is hidden directly, leaving isLoadingFirstTagImages as it was.
        instructions.setText(getString(R.string.any_photo_found_1, searchText.getText().toString(), imageSource.getName()) + "\n \n" + getText(R.string.any_photo_found_2));
        instructions.setVisibility(View.VISIBLE);
        tagSearchProgressBar.setVisibility(View.GONE);
    }

    public void changeTagState(CharSequence imageSourceName) {
        // The flag is flipped first, then each branch sets it again to the same value, so the flip
        // only matters if showSearchTagPanel returns early before the view exists.
        isTagEnabled = !isTagEnabled;
        if (isTagEnabled) {
            showSearchTagPanel(imageSourceName,true);
        } else {
            hideSearchTagPanel();
        }
    }

    public boolean isTagEnabled() {
        return isTagEnabled;
    }

    private boolean searchFieldHasText(EditText editText) {
        return !editText.getText().toString().isEmpty();
    }

    public void setTextEditText(String text) {
        // With the panel open the new text is searched at once, through the same "#" and empty
        // check as the Done key.
        searchText.setText(text);
        if (isTagEnabled) {
            callTagSearchHandler();
        }
    }

    public void onClearButtonClick() {
        // Does nothing on an already empty field, so the metrics event is sent only when text is
        // actually cleared.
        if (searchFieldHasText(searchText)) {
            searchText.setText("");
            // Focusing and reopening the keyboard lets the user type a new query right after
            // clearing.
            searchText.requestFocus();
            showKeyboard(searchText);
            MetricsManager.getInstance(getContext()).sendEventTagClear(imageSourceId);
            searchText.setCursorVisible(true);
        }
    }
}
