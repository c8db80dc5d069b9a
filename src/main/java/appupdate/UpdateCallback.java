/*
 * Base reply handler: each of its two entry points hands its task source to outer.a.r and then
 * logs a fixed tag, ignoring the bundle; InstallRequestCallback extends d to also settle the task.
 */
package appupdate;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

import j5.l_2;
import j5.p_2;

class UpdateCallback extends l_2 {
   final u_2 outer;
   final p_2 logger;
   final TaskCompletionSource taskSource;

   @Override
   public void d(Bundle bundle) throws RemoteException {
      this.outer.a.r(this.taskSource);
      this.logger.d("onRequestInfo");
   }

   @Override
   public void zzb(Bundle bundle) throws RemoteException {
      this.outer.a.r(this.taskSource);
      this.logger.d("onCompleteUpdate");
   }

   UpdateCallback(u_2 outer, p_2 logger1, TaskCompletionSource taskSource1) {
      super();
      this.outer = outer;
      this.logger = logger1;
      this.taskSource = taskSource1;
   }
}
