/*
 * Gives the simple class name of a Firebase event's runtime class.
 */
package app.firebase;

import com.dralevia.digdeep.events.firebase.IFirebaseEvent;

public final class FirebaseEventNames {

    public static String simpleNameOf(IFirebaseEvent event) {
        return event.getClass().getSimpleName();
    }

}
