/*
 * Deletes one job by id. The id is stored before the request is sent, and the listener then
 * ignores deletion notices for other jobs. A match reports the device, the reason and the id to
 * the DeleteJobListener and closes the action.
 */
package com.hp.impulselib.actions;

import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.listeners.DeleteJobListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;

/**
 * Deletes a job, given by its id, from the queue of the current device.
 */
public class DeleteJobAction extends BaseAction<DeleteJobListener, Integer> {

    /**
     * Null until onBeforeRun stores it; while null, every deletion notice is ignored.
     */
    private Integer mJobId;

    /**
     * Instantiates the Action instance
     *
     * @param service - SprocketService object
     * @param listener - A valid listener to receive the device's answer
     */
    public DeleteJobAction(SprocketService service, DeleteJobListener listener) {
        super(service, listener);
    }

    @Override
    protected SprocketClientListener getSprocketListener() {
        return new InternalDeleteJobListener();
    }

    @Override
    protected void onBeforeRun(Integer args) {
        mJobId = args;
    }

    @Override
    protected void runAction(SprocketClient client, Integer args) {
        // The answer arrives through onJobDeleted, not as a return value.
        client.deleteJob(args);
    }

    private class InternalDeleteJobListener extends InternalListenerHelper {
        @Override
        public void onJobDeleted(SprocketClient client, int jobId, int reason) {
            // For example, while deleting job 7, a notice for job 5 is skipped and the action
            // keeps waiting. The comparison unboxes mJobId, which the null test before it makes
            // possible.
            if (mJobId == null || jobId != mJobId) {
                return;
            }
            DeleteJobListener listener = getListener();
            if (listener != null) {
                // The listener takes the reason before the job id, the reverse of this callback's
                // order.
                listener.onJobDeleted(client.getDevice(), reason, jobId);
            }
            close();
        }
    }
}
