/*
 * Stand-in for Google Play services' PendingResult (play-services-base, bound to Play services on a
 * device): a result that is already there.
 */
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }
}
