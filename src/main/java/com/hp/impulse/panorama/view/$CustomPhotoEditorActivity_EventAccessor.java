/*
 * Connects CustomPhotoEditorActivity to the editor SDK's event set for a single event, the
 * PhotoFixSettings working state. The name lists tell the base set how each event is delivered;
 * only the synchrony list is filled, so the call is made on the thread that raised the event. Both
 * paths, the catch-up call in add and the event call, pass the activity's current PhotoFixSettings
 * to the same handler.
 */
package com.hp.impulse.panorama.view;

import com.hp.impulse.panorama.view.editor.PhotoFixSettings;

import ly.img.android.events.$EventCall_PhotoFixSettings_WORKING_STATE;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;

/**
 * The PhotoFixSettings busy event is a synchrony event: onPhotoFixBusyStateChanged is called
 * directly, and the activity posts the progress change to its own handler.
 */
@Deprecated
public class $CustomPhotoEditorActivity_EventAccessor extends $EventSet implements $EventCall_PhotoFixSettings_WORKING_STATE.Synchrony<CustomPhotoEditorActivity>{

  private static final String[] synchronyEventNames = new String[]{
    "PhotoFixSettings.WORKING_STATE"
  };

  private static final String[] mainThreadEventNames = new String[]{
  };

  private static final String[] workerThreadEventNames = new String[]{
  };

  /**
   * Adds the object and calls its busy handler if the event was already set.
   */
  @Override
  public synchronized void add(Object object) {
    final CustomPhotoEditorActivity addingObject = (CustomPhotoEditorActivity) object;
    super.add(addingObject);

    // initStates holds the events already raised, so an activity added after the working state
    // changed still gets one call with the current settings.
    if(initStates.contains("PhotoFixSettings.WORKING_STATE")) {
      addingObject.onPhotoFixBusyStateChanged(addingObject.getStateHandler().get(PhotoFixSettings.class));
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
  public void $callEvent_PhotoFixSettings_WORKING_STATE(CustomPhotoEditorActivity object, boolean stack) {
    object.onPhotoFixBusyStateChanged(object.getStateHandler().get(PhotoFixSettings.class));
  }
}
