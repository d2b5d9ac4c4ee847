/*
 * Stand-in for Room's RxJava 2 support (androidx.room:room-rxjava2, not served): the helper and the
 * exception that Room's generated code uses for a query that returns a Single.
 */
package androidx.room;

import io.reactivex.Single;

import java.util.concurrent.Callable;

public final class RxRoom {
    private RxRoom() {
    }

    /** Runs the query on each subscription; the generated query throws EmptyResultSetException for no row. */
    public static <T> Single<T> createSingle(Callable<T> callable) {
        return Single.fromCallable(callable);
    }
}
