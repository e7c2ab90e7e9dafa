/*
 * A read-only bundle built from one poll reply: the printer status, an ErrorState, the current job
 * id, the queued jobs and two flags. It has no setters, so each poll produces a new instance.
 */
package com.hp.impulselib.model;

import java.util.Collection;

/**
 * The answer to a poll of the device: its status, the jobs it holds and whether it takes another.
 */
public class SprocketPollingResult {

    private SprocketDeviceState.PrinterStatus mPrintStatus;
    private ErrorState mErrorState;
    /**
     * The field is boxed, but it is always set from an int, so getCurrentJobID never returns null.
     */
    private Integer mCurrentJobID;
    private Collection<SprocketJobProperty> mJobPropertyCollection;
    private boolean mHardwarePaused;
    private boolean mCanSendNextJob;

    /**
     * @param currentJobID the job being printed, 0 when none
     * @param jobs         a modifiable collection, in the device's order
     */
    public SprocketPollingResult(SprocketDeviceState.PrinterStatus printStatus, ErrorState errorState, int currentJobID,
                                 Collection<SprocketJobProperty> jobs, boolean hardwarePaused, boolean canSendNextJob) {
        mPrintStatus = printStatus;
        mErrorState = errorState;
        mCurrentJobID = currentJobID;
        // The collection is stored as given, not copied, and the getter returns that same object,
        // so any changes made to it are shared.
        mJobPropertyCollection = jobs;
        mHardwarePaused = hardwarePaused;
        mCanSendNextJob = canSendNextJob;
    }

    public SprocketDeviceState.PrinterStatus getPrintStatus() {
        return mPrintStatus;
    }

    public ErrorState getErrorState() {
        return mErrorState;
    }

    public Integer getCurrentJobID() {
        return mCurrentJobID;
    }

    public Collection<SprocketJobProperty> getJobPropertyCollection() {
        return mJobPropertyCollection;
    }

    public boolean isHardwarePaused() {
        return mHardwarePaused;
    }

    public boolean getCanSendNextJob() {
        return mCanSendNextJob;
    }
}
