// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): progress of the export.
package ly.img.android.pesdk.backend.model.state;

import ly.img.android.pesdk.backend.model.state.manager.Settings;

/** Dispatches "ProgressState.EXPORT_START", "ProgressState.EXPORT_PROGRESS" and "ProgressState.EXPORT_FINISH". */
public class ProgressState extends Settings {
    private boolean exportRunning;
    private float exportProgress;

    public boolean isExportRunning() {
        return exportRunning;
    }

    /** From 0 to 1. */
    public float getExportProgress() {
        return exportProgress;
    }

    public void notifyExportStart() {
        exportRunning = true;
        exportProgress = 0f;
        dispatchEvent("ProgressState.EXPORT_START");
    }

    public void setExportProgress(float exportProgress) {
        this.exportProgress = exportProgress;
        dispatchEvent("ProgressState.EXPORT_PROGRESS");
    }

    public void notifyExportFinish() {
        exportRunning = false;
        dispatchEvent("ProgressState.EXPORT_FINISH");
    }
}
