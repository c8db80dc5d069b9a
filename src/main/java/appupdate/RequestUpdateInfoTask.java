/*
 * Work item whose b() fetches the service from owner.a.e(), calls it with an
 * InstallRequestCallback bound to the stored task source, and on RemoteException logs the package
 * and fails that source with a RuntimeException.
 */
package appupdate;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

import j5.k_2;
import j5.q_2;

final class RequestUpdateInfoTask extends q_2 {
   final u_2 owner;
   final String packageName;
   final TaskCompletionSource taskSource;


   @Override
   protected final void b() {
      try {
         IInterface service = this.owner.a.e();
         u_2 owner = this.owner;
         ((k_2)service).a(u_2.f(owner), u_2.b(owner, this.packageName), new InstallRequestCallback(this.owner, this.taskSource, this.packageName));
      } catch (RemoteException e) {
         u_2.e().c(e, "requestUpdateInfo(%s)", this.packageName);
         this.taskSource.trySetException(new RuntimeException(e));
      }
   }

   RequestUpdateInfoTask(u_2 owner, TaskCompletionSource taskSource1, String s, TaskCompletionSource taskSource2) {
      // Only the second source is settled by this class and its callback; the first goes to the
      // superclass alone.
      super(taskSource1);
      this.owner = owner;
      this.packageName = s;
      this.taskSource = taskSource2;
   }
}
