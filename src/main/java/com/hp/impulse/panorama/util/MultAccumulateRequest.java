package com.hp.impulse.panorama.util;

import com.hp.impulse.panorama.imagesource.Request;

import java.util.List;

public class MultAccumulateRequest extends Request<Integer> {

    private int count = 0;
    /**
     * The sum is an int and wraps on overflow.
     */
    private int acc = 0;

    /**
     * Access this request to get an integer from the sum of the all the current requests.
     * @param reqs List of requests to sum values of.
     */
    public MultAccumulateRequest(final List<Request<Integer>> reqs) {
        // With an empty list no callback runs, so the result is never set.
        for (Request<Integer> req : reqs) {
            req.whenReady(new Callback<Integer>() {
                @Override
                public void done(Request<Integer> completed) {
                    // Counted before get(), so a failed request still counts toward completion.
                    count++;
                    try {
                        acc += completed.get();
                    } catch (Exception e) {
                        cancel(true);
                    }
                    // The sum is set once every request has reported.
                    if (count == reqs.size()) {
                        set(acc);
                    }
                }
            });
        }
    }

}
