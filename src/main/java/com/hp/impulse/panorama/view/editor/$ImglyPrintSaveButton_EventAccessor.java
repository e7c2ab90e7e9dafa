/*
 * Relays the UiStateMenu enter, leave, and leave-and-revert tool events to an ImglyPrintSaveButton
 * on the main thread. Each event, and add when one of them was raised earlier, sets a timeout on
 * one shared TimeOutObject, whose callback then calls onToolChanged on the button. The button
 * reacts to tool changes only through that delayed callback.
 */
package com.hp.impulse.panorama.view.editor;

import ly.img.android.events.$EventCall_UiStateMenu_ENTER_TOOL;
import ly.img.android.events.$EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL;
import ly.img.android.events.$EventCall_UiStateMenu_LEAVE_TOOL;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.TimeOutObject;

@Deprecated
public class $ImglyPrintSaveButton_EventAccessor extends $EventSet implements $EventCall_UiStateMenu_ENTER_TOOL.MainThread<ImglyPrintSaveButton>, $EventCall_UiStateMenu_LEAVE_TOOL.MainThread<ImglyPrintSaveButton>, $EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL.MainThread<ImglyPrintSaveButton>{
  
  /**
   * The single path to the button's onToolChanged, shared by all three events.
   */
  private TimeOutObject<ImglyPrintSaveButton> onToolChanged = new TimeOutObject<ImglyPrintSaveButton>().setCallback(new TimeOutObject.Callback<ImglyPrintSaveButton>() {
    @Override
    public void onTimeOut(ImglyPrintSaveButton object) {
      object.onToolChanged();
    }
  });
  
  /**
   * No events of this set run synchronously or on a worker thread, so this array and the worker
   * array stay empty.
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
    final ImglyPrintSaveButton addingObject = (ImglyPrintSaveButton) object;
    super.add(addingObject);

    // If any tool event is already recorded in initStates, a newly added button is refreshed
    // without waiting for the next event.
    if(initStates.contains("UiStateMenu.ENTER_TOOL")
      || initStates.contains("UiStateMenu.LEAVE_TOOL")
      || initStates.contains("UiStateMenu.LEAVE_AND_REVERT_TOOL")
      ) {
      // The timeout is set on the main thread, as in the event handlers, even when add is called
      // from elsewhere.
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          $ImglyPrintSaveButton_EventAccessor.this.onToolChanged.setTimeOut(30, addingObject);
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
  public void $callEvent_UiStateMenu_ENTER_TOOL_MAIN_TREAD(ImglyPrintSaveButton object, boolean stack) {
    // The leave and revert handlers below do the same thing, so each of the three events triggers
    // the same refresh after the delay of 30.
    this.onToolChanged.setTimeOut(30, object);
  }

  @Override
  public void $callEvent_UiStateMenu_LEAVE_TOOL_MAIN_TREAD(ImglyPrintSaveButton object, boolean stack) {
    this.onToolChanged.setTimeOut(30, object);
  }

  @Override
  public void $callEvent_UiStateMenu_LEAVE_AND_REVERT_TOOL_MAIN_TREAD(ImglyPrintSaveButton object, boolean stack) {
    this.onToolChanged.setTimeOut(30, object);
  }
}
