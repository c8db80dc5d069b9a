// Stand-in for androidx.work (served only as an AAR): what a worker is started with; nothing here.
package androidx.work;

public final class WorkerParameters {
}
