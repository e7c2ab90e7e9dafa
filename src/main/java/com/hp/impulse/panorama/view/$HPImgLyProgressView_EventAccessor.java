/*
 * Connects HPImgLyProgressView to the editor SDK's event set for the three ProgressState export
 * events, all listed as main-thread events. Start and finish share one handler that reads the
 * export state, and progress has its own. Each call looks up the ProgressState through the state
 * handler found from the view's context instead of keeping a reference to it.
 */
package com.hp.impulse.panorama.view;

import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Delivers the ProgressState export events to HPImgLyProgressView on the main thread: start and
 * finish to onExportStateChanged, progress to onExportProgressChanged.
 */
@Deprecated
public class $HPImgLyProgressView_EventAccessor extends $EventSet {

  private static final String[] synchronyEventNames = new String[]{
  };

  private static final String[] mainThreadEventNames = new String[]{
    "ProgressState.EXPORT_START",
    "ProgressState.EXPORT_FINISH",
    "ProgressState.EXPORT_PROGRESS"
  };

  private static final String[] workerThreadEventNames = new String[]{
  };

  /**
   * Adds the object and brings it up to date if an export event was already set.
   */
  @Override
  public synchronized void add(Object object) {
    final HPImgLyProgressView addingObject = (HPImgLyProgressView) object;
    super.add(addingObject);

    // Only start and finish trigger the catch-up call; a view added during an export gets its
    // state change but waits for the next progress event to show its progress.
    if(initStates.contains("ProgressState.EXPORT_START")
      || initStates.contains("ProgressState.EXPORT_FINISH")
      ) {
      // The catch-up call is run on the main thread, where the regular export events are delivered
      // too.
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          addingObject.onExportStateChanged(getProgressState(addingObject));
        }
      });
    }
  }

  @Override
  public String[] getSynchronyEventNames() {
    return synchronyEventNames;
  }

  @Override
  public String[] getMainThreadEventNames() {
    return mainThreadEventNames;
  }

  @Override
  public String[] getWorkerThreadEventNames() {
    return workerThreadEventNames;
  }

  public void $callEvent_ProgressState_EXPORT_START_MAIN_TREAD(HPImgLyProgressView object, boolean stack) {
    object.onExportStateChanged(getProgressState(object));
  }

  public void $callEvent_ProgressState_EXPORT_FINISH_MAIN_TREAD(HPImgLyProgressView object, boolean stack) {
    object.onExportStateChanged(getProgressState(object));
  }

  public void $callEvent_ProgressState_EXPORT_PROGRESS_MAIN_TREAD(HPImgLyProgressView object, boolean stack) {
    object.onExportProgressChanged(getProgressState(object));
  }

  /**
   * The view gets events only while it sits in an editor, so its state handler is found.
   */
  private static ProgressState getProgressState(HPImgLyProgressView object) {
    try {
      return StateHandler.findInViewContext(object.getContext()).get(ProgressState.class);
    } catch (StateHandler.StateHandlerNotFoundException e) {
      // A missing state handler is rethrown as an unchecked IllegalStateException, so the event
      // call fails instead of passing null to the view.
      throw new IllegalStateException(e);
    }
  }
}
