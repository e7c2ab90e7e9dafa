/*
 * Relays the three UiStateMenu tool events (enter, leave, and leave-and-revert) to an
 * ImglyBackCancelButton on the main thread. The three handlers and add all feed the same
 * onToolChanged TimeOutObject, which calls onToolChanged on the button when its timeout fires
 * rather than at once. add also covers events raised before the button was registered, by checking
 * initStates.
 */
package com.hp.impulse.panorama.view.editor;

import ly.img.android.events.$EventCall_UiStateMenu_ENTER_TOOL;
import ly.img.android.events.$EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL;
import ly.img.android.events.$EventCall_UiStateMenu_LEAVE_TOOL;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.TimeOutObject;

@Deprecated
public class $ImglyBackCancelButton_EventAccessor extends $EventSet implements $EventCall_UiStateMenu_ENTER_TOOL.MainThread<ImglyBackCancelButton>, $EventCall_UiStateMenu_LEAVE_TOOL.MainThread<ImglyBackCancelButton>, $EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL.MainThread<ImglyBackCancelButton>{
  
  /**
   * Shared by all three events; its callback is the only place that calls onToolChanged on the
   * button.
   */
  private TimeOutObject<ImglyBackCancelButton> onToolChanged = new TimeOutObject<ImglyBackCancelButton>().setCallback(new TimeOutObject.Callback<ImglyBackCancelButton>() {
    @Override
    public void onTimeOut(ImglyBackCancelButton object) {
      object.onToolChanged();
    }
  });
  
  /**
   * Empty because none of this set's events are delivered synchronously or on a worker thread.
   */
  private static final String[] synchronyEventNames = new String[]{
  };

  private static final String[] mainThreadEventNames = new String[]{
    "UiStateMenu.ENTER_TOOL",
    "UiStateMenu.LEAVE_TOOL",
    "UiStateMenu.LEAVE_AND_REVERT_TOOL"
  };

  private static final String[] workerThreadEventNames = new String[]{
  };

  /**
   * Adds the object and schedules its tool change handler if one of its events is already set.
   */
  @Override
  public synchronized void add(Object object) {
    final ImglyBackCancelButton addingObject = (ImglyBackCancelButton) object;
    super.add(addingObject);

    // initStates holds events that were already raised. If any of the three is there, the button
    // is brought up to date right away instead of waiting for the next event.
    if(initStates.contains("UiStateMenu.ENTER_TOOL")
      || initStates.contains("UiStateMenu.LEAVE_TOOL")
      || initStates.contains("UiStateMenu.LEAVE_AND_REVERT_TOOL")
      ) {
      // Posted to the main thread because add is synchronized and may be called from another
      // thread, while the handlers below set the timeout on the main thread.
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          $ImglyBackCancelButton_EventAccessor.this.onToolChanged.setTimeOut(30, addingObject);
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

  @Override
  public void $callEvent_UiStateMenu_ENTER_TOOL_MAIN_TREAD(ImglyBackCancelButton object, boolean stack) {
    // All three handlers use the same delay of 30 on the same object, so each event ends in the
    // same onToolChanged call.
    this.onToolChanged.setTimeOut(30, object);
  }

  @Override
  public void $callEvent_UiStateMenu_LEAVE_TOOL_MAIN_TREAD(ImglyBackCancelButton object, boolean stack) {
    this.onToolChanged.setTimeOut(30, object);
  }

  @Override
  public void $callEvent_UiStateMenu_LEAVE_AND_REVERT_TOOL_MAIN_TREAD(ImglyBackCancelButton object, boolean stack) {
    this.onToolChanged.setTimeOut(30, object);
  }
}
