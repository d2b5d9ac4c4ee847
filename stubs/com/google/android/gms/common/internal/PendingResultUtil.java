/*
 * Stand-in for Google Play services' PendingResultUtil (play-services-base): turns a PendingResult
 * into a Task that succeeds or fails by its Status.
 */
package com.google.android.gms.common.internal;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class PendingResultUtil {
    private PendingResultUtil() {
    }

    public static <R extends Result> Task<Void> toVoidTask(PendingResult<R> pendingResult) {
        R result = pendingResult.await();
        return result.getStatus().isSuccess()
                ? Tasks.forResult(null)
                : Tasks.forException(new ApiException(result.getStatus()));
    }
}
