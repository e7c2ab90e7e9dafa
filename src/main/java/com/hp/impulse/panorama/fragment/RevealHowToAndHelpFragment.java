/*
 * Shows a help screen made of a scrolling layout under a toolbar that has a back arrow and a title
 * from a string resource, and reports the screen name to metrics on each resume. onCreateView
 * inflates the layout and binds the annotated fields to it before the toolbar and layout setup, so
 * those steps find their views and resources filled in. buildLayout keeps the scroll listener
 * attached to the scroll view's current tree observer. It then picks a device type from the
 * arguments when fromNotification is set and they hold SELECTED_DEVICE_KEY, and from the stored
 * selection otherwise.
 */
package com.hp.impulse.panorama.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindInt;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.util.Constants;
import com.hp.impulse.panorama.util.FontTextUtil;
import com.hp.impulse.panorama.util.StoreUtil;

public class RevealHowToAndHelpFragment extends Fragment {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.scroll_view_container)
    ScrollView scrollViewContainer;

    @BindString(R.string.removing_reveal)
    String actionBarTitle;

    @BindInt(R.integer.reset_sprocket_toolbar_text_size)
    int textSize;

    /**
     * The observer the scroll listener was added to, kept so the listener can be moved off it once
     * it is no longer alive.
     */
    private ViewTreeObserver observer;

    private boolean fromNotification;

    final ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            Rect scrollBounds = new Rect();
            scrollViewContainer.getHitRect(scrollBounds);

        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reveal_how_to_and_help, container, false);

        ButterKnife.bind(this, view);

        // The host activity must be an AppCompatActivity, since the cast throws ClassCastException
        // for any other host.
        initializeToolbar((AppCompatActivity) getActivity());
        buildLayout();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MetricsManager.getInstance(getContext()).changeScreen("Removing Reveal");
    }

    private void buildLayout() {

        // The first call registers the listener; on later calls an observer that is still alive
        // already holds it, so it is not added twice.
        if (observer == null) {
            observer = scrollViewContainer.getViewTreeObserver();
            observer.addOnScrollChangedListener(onScrollChangedListener);
        } else {
            // A dead observer must be replaced by the view's current one
            if (!observer.isAlive()) {
                observer.removeOnScrollChangedListener(onScrollChangedListener);
                observer = scrollViewContainer.getViewTreeObserver();
                observer.addOnScrollChangedListener(onScrollChangedListener);
            }
        }

        Constants.DeviceType deviceType;
        // The && short-circuit means the arguments are read only when fromNotification is true,
        // and then getArguments() must not be null.
        if (fromNotification && getArguments().containsKey("SELECTED_DEVICE_KEY")) {
            deviceType = (Constants.DeviceType) getArguments().get("SELECTED_DEVICE_KEY");
        } else {
            deviceType = StoreUtil.getSelectedDeviceType(getContext());
        }

    }

    private void initializeToolbar(final AppCompatActivity activity) {

        // The toolbar has to be installed as the support action bar first, so that
        // getSupportActionBar returns the bar backed by this toolbar.
        activity.setSupportActionBar(toolbar);

        ActionBar actionBar = activity.getSupportActionBar();

        enableNavigationFlow(actionBar);

        actionBar.setTitle(actionBarTitle);

        FontTextUtil.setToolbarFont(toolbar, FontTextUtil.FontType.HPSimplified_Lt, textSize, getContext());

        // Setting the icon after home-as-up is enabled replaces the default up arrow, and a click
        // is handed to the activity's back handling.
        toolbar.setNavigationIcon(R.drawable.a_no_dot);
        toolbar.setNavigationOnClickListener(v -> getActivity().onBackPressed());
    }

    private void enableNavigationFlow(ActionBar actionBar) {
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
}
