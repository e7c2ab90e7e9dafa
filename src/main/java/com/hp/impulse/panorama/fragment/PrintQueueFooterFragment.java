/*
 * Bottom bar of the print queue, with camera, gallery, print/pause and shared-queue buttons.
 * Clicks either start activities directly or are passed to the host activity through
 * PrintQueueFooterListener, and the host must implement it for print and shared-queue clicks to
 * reach it. The host drives the bar's look back through the public setters: setPrinting and
 * setPaused swap the print icon, setSharedQueueOn records the shared state and swaps its icon, and
 * the two disable methods block input. The button fields are only bound once onCreateView has run,
 * so the setters must not be called before then.
 */
package com.hp.impulse.panorama.fragment;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.BaseActivity;
import com.hp.impulse.panorama.activity.CameraKitActivity;
import com.hp.impulse.panorama.activity.GalleryActivity;
import com.hp.impulse.panorama.controller.FeaturesController;
import com.hp.impulse.panorama.interfaces.QueueConnectedComponent;
import com.hp.impulse.panorama.util.DialogUtils;
import com.hp.impulse.panorama.util.PermissionUtil;
import com.hp.sprocket.sharedqueue.HostManager;

public class PrintQueueFooterFragment extends Fragment implements QueueConnectedComponent {

    @BindView(R.id.print_queue_shared_button)
    ImageView printQueueSharedButton;

    @BindView(R.id.print_queue_camera_button)
    View printQueueCameraButton;

    @BindView(R.id.print_queue_gallery_button)
    View printQueueGalleryButton;

    @BindView(R.id.print_queue_resume_button)
    ImageButton printPauseButton;

    /**
     * Mirrors the icon last set by setSharedQueueOn; sharedQueueToggled reads it to pick the
     * opposite state.
     */
    private boolean sharedQueueEnabled;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_print_queue_footer, container, false);

        ButterKnife.bind(this, view);

        printQueueCameraButton.setOnClickListener(v -> openCamera());
        printQueueGalleryButton.setOnClickListener(v -> openGallery());
        printPauseButton.setOnClickListener(v -> printActionToggled());
        printQueueSharedButton.setOnClickListener(v -> sharedQueueToggled());

        // When shared queue is not allowed the button is only hidden; its click listener stays
        // attached.
        final boolean isSharedQueueAllowed = FeaturesController.get().isSharedQueueAllowed(getContext());
        if(!isSharedQueueAllowed) {
            printQueueSharedButton.setVisibility(View.GONE);
        }

        // Shows the on icon when HostManager is already scanning or available; otherwise the icon
        // and flag are left as they were.
        if(HostManager.getInstance().getScanning() || HostManager.getInstance().getAvailableForSharedQueue()){
            setSharedQueueOn(true);
        }
        return view;
    }

    private void sharedQueueToggled() {
        // The listener is told first, then the local icon flips. The flip happens even when no
        // host listener exists, so the icon can change with nobody notified.
        PrintQueueFooterListener listener = getListener();
        if(listener != null) {
            listener.onSharedQueueToggled();
        }

        if(sharedQueueEnabled) {
            setSharedQueueOn(false);
        } else {
            setSharedQueueOn(true);
        }
    }

    private void openGallery() {
        Intent intent = new Intent(getActivity(), GalleryActivity.class);
        // CLEAR_TOP finishes any activities above an existing gallery in the task instead of
        // stacking a second gallery on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void openCamera() {
        // 21 is the request code passed with the camera permission check; when the check returns
        // false nothing is started here.
        if (PermissionUtil.checkPermissions(getActivity(), PermissionUtil.getPermissionsCamera(), 21)) {
            openGallery(); // gallery is started first so it sits below the camera
            Intent intent = new Intent(getActivity(), CameraKitActivity.class);
            startActivity(intent);
        }
    }

    public void setPrintButtonDisabled(boolean disable) {
        // The click listener is removed at once, so taps during the 300 ms fade are already
        // ignored. Re-enabling installs a fresh lambda.
        printPauseButton.setOnClickListener(disable ? null : view -> printActionToggled());
        ViewPropertyAnimator animator = printPauseButton.animate();
        animator.setDuration(300);
        animator.alpha(disable ? 0.5f : 1f);
        // setEnabled is applied from the update callback, and only on a callback where the
        // animator reports that it is no longer running.
        animator.setUpdateListener((ValueAnimator animator1) -> {
            if (!animator1.isRunning()) {
                printPauseButton.setEnabled(!disable);
            }
        });
    }

    public void setSharedButtonDisabled(boolean disable) {
        printQueueSharedButton.setEnabled(!disable);
    }

    public void setPrinting() {
        printPauseButton.setImageResource(R.drawable.print_queue_pause_selector);
    }

    public void setPaused() {
        printPauseButton.setImageResource(R.drawable.print_queue_resume_selector);
    }

    public void setSharedQueueOn(boolean sharedQueueOn) {
        sharedQueueEnabled = sharedQueueOn;
        if(sharedQueueOn) {
            printQueueSharedButton.setImageResource(R.drawable.shared_print_queue_selector_on);
        } else {
            printQueueSharedButton.setImageResource(R.drawable.shared_print_queue_selector_off);
        }
    }

    public void printActionToggled() {
        // While the static firmware-update flag is set, the toggle shows a warning dialog instead
        // and the listener is not called.
        if (BaseActivity.mFWUpdationIsRunning) {
            DialogUtils.buildDialogPrinterSwitchingWhileFirmwareUpgrading(getActivity(),
                    getString(R.string.hpsprocket_firmware_upgrading_restrict_message_ble_for_resume_print));
        } else {
            final PrintQueueFooterListener listener = getListener();
            if(listener != null) {
                listener.onPrintActionToggled();
            }
        }
    }

    /**
     * Returns null when there is no activity or the activity does not implement the interface;
     * callers then drop the event.
     */
    private PrintQueueFooterListener getListener() {
        return getActivity() instanceof PrintQueueFooterListener ?
                (PrintQueueFooterListener) getActivity() : null;
    }

    public interface PrintQueueFooterListener {
        void onPrintActionToggled();
        void onSharedQueueToggled();
    }
}
