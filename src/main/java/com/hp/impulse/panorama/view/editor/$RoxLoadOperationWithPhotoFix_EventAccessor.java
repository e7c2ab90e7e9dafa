/*
 * Delivers the PhotoFixSettings working-state and enabled/disabled events to a
 * RoxLoadOperationWithPhotoFix synchronously, on the thread that raises them. Both events lead to
 * the same onPhotoFixStateChanged call. add makes that call at once if either event was raised
 * before the operation was registered.
 */
package com.hp.impulse.panorama.view.editor;

import ly.img.android.events.$EventCall_PhotoFixSettings_ENABLED_DISABLED;
import ly.img.android.events.$EventCall_PhotoFixSettings_WORKING_STATE;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;

@Deprecated
public class $RoxLoadOperationWithPhotoFix_EventAccessor extends $EventSet implements $EventCall_PhotoFixSettings_WORKING_STATE.Synchrony<RoxLoadOperationWithPhotoFix>, $EventCall_PhotoFixSettings_ENABLED_DISABLED.Synchrony<RoxLoadOperationWithPhotoFix>{
  
  /**
   * Both events are synchronous, so the main-thread and worker-thread lists stay empty.
   */
  private static final String[] synchronyEventNames = new String[]{
    "PhotoFixSettings.WORKING_STATE",
    "PhotoFixSettings.ENABLED_DISABLED"
  };

  private static final String[] mainThreadEventNames = new String[]{
  };

  private static final String[] workerThreadEventNames = new String[]{
  };

  /**
   * Adds the object and calls its photo fix handler if one of its events is already set.
   */
  @Override
  public synchronized void add(Object object) {
    final RoxLoadOperationWithPhotoFix addingObject = (RoxLoadOperationWithPhotoFix) object;
    super.add(addingObject);

    // Nothing is posted or delayed here: the handler runs inside add, on the caller's thread,
    // while add holds the lock.
    if(initStates.contains("PhotoFixSettings.ENABLED_DISABLED")
      || initStates.contains("PhotoFixSettings.WORKING_STATE")
      ) {
      addingObject.onPhotoFixStateChanged();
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

  /**
   * The stack flag is not used; each event simply calls the same state handler.
   */
  @Override
  public void $callEvent_PhotoFixSettings_WORKING_STATE(RoxLoadOperationWithPhotoFix object, boolean stack) {
    object.onPhotoFixStateChanged();
  }

  @Override
  public void $callEvent_PhotoFixSettings_ENABLED_DISABLED(RoxLoadOperationWithPhotoFix object, boolean stack) {
    object.onPhotoFixStateChanged();
  }
}
