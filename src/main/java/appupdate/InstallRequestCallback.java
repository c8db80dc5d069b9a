/*
 * After the base handling, settles the shared task from the reply bundle: a nonzero u_2.a(extras)
 * fails it with l5.a_2 carrying that value, otherwise u_2.d supplies the result.
 */
package appupdate;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

import j5.p_2;

final class InstallRequestCallback extends UpdateCallback {
   final u_2 outer2;
   private final String packageName;

   @Override
   public final void d(Bundle extras) throws RemoteException {
      super.d(extras);
      if (u_2.a(extras) != 0) {
         // trySet calls do nothing if the task was already completed.
         this.taskSource.trySetException(new l5.a_2(u_2.a(extras)));
      } else {
         this.taskSource.trySetResult(u_2.d(this.outer2, extras, this.packageName));
      }
   }

   InstallRequestCallback(u_2 outer, TaskCompletionSource taskSource, String packageName) {
      super(outer, new p_2("OnRequestInstallCallback"), taskSource);
      this.outer2 = outer;
      this.packageName = packageName;
   }
}
