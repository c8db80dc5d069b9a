// Stand-in for androidx.work (served only as an AAR): the base of a background worker. Nothing
// schedules workers here.
package androidx.work;

import android.content.Context;

public abstract class ListenableWorker {

    public ListenableWorker(Context context, WorkerParameters parameters) {
    }

    /** How a run ended. */
    public static final class Result {

        private static final Result SUCCESS = new Result();

        private Result() {
        }

        public static Result success() {
            return SUCCESS;
        }
    }
}
