/*
 * Decides, from remote game config values, whether the installed build must be updated, and then
 * either starts a Play in-app immediate update or shows a dialog that cannot be cancelled.
 * checkForceUpdate compares the installed version code against a configured threshold. For type 0
 * it asks for AppUpdateInfo asynchronously, and onAppUpdateInfo starts the immediate flow when it
 * is allowed. For type 1 it posts a dialog onto the UI thread, and the dialog's button hands off
 * to the platform bridge's completeUpdate. checkUpdateOnResume queries the info again and restarts
 * a flow that is already in progress, using the updateType field that checkForceUpdate sets.
 */
package app.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import android.view.ContextThemeWrapper;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.dralevia.digdeep.AndroidLauncher;
import com.dralevia.digdeep.R;
import com.dralevia.digdeep.utils.GameConfig;

public class InAppUpdateManager {

	private final AppUpdateManager appUpdateManager;
	private final AndroidLauncher launcher;
	/**
	 * Flow type passed by resumeUpdate; it starts as FLEXIBLE and becomes IMMEDIATE only after
	 * checkForceUpdate takes the type-0 branch, so a resume before that passes FLEXIBLE.
	 */
	private int updateType = AppUpdateType.FLEXIBLE;

	public InAppUpdateManager (AndroidLauncher launcher) {
		this.launcher = launcher;

		appUpdateManager = AppUpdateManagerFactory.create(launcher.getContext());
	}

	private int getInstalledVersionCode () {
		// Fallback kept when the package lookup fails; installedVersionCode < threshold is then
		// false unless the configured threshold exceeds this value, so no forced update starts.
		int versionCode = 9999999;
		try {
			PackageInfo pInfo = launcher.getPackageManager().getPackageInfo(launcher.getPackageName(), 0);
			versionCode = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("InAppUpdateManager", e.getMessage());
		}
		return versionCode;
	}

	private void onAppUpdateInfo (Task<AppUpdateInfo> appUpdateInfoTask, AppUpdateInfo result) {
		System.out.println("InAppUpdateManager updateAvailability = " + result.updateAvailability());

		// Only UPDATE_AVAILABLE with IMMEDIATE allowed starts a flow; any other availability, or
		// IMMEDIATE being disallowed, leaves the app running with no update.
		if (result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
			if (result.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
				startImmediateUpdate(appUpdateInfoTask);
			}
		}
	}

	private void resumeUpdate (AppUpdateInfo result) {
		// Restarts only a flow the app itself began that is still running; every other
		// availability state is ignored.
		if (result.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
			try {
				appUpdateManager.startUpdateFlowForResult(result, updateType, launcher, 781);
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		}
	}

	private void showForceUpdateDialog () {
		// setCancelable(false) stops back presses and outside taps from closing it, so the Update
		// button, which routes to onUpdateConfirmed, is the only way out.
		new AlertDialog.Builder(new ContextThemeWrapper(launcher, R.style.Theme_AppCompat_Light_Dialog_Alert)).setTitle("New version available").setMessage("Please, update app to new version to continue reposting.").setPositiveButton(
			"Update", (dialog, which) -> onUpdateConfirmed(dialog, which)).setCancelable(false).create().show();
	}


	private void startImmediateUpdate (Task<AppUpdateInfo> appUpdateInfoTask) {
		try {
			// Reached only from the success listener, so the task has completed and getResult
			// returns the same info the listener received.
			appUpdateManager.startUpdateFlowForResult(appUpdateInfoTask.getResult(), AppUpdateType.IMMEDIATE, launcher, 781);
		} catch (IntentSender.SendIntentException e) {
			e.printStackTrace();
		}
	}

	public void checkForceUpdate () {
		int force_update_version_code = GameConfig.getInt("app_force_update_version_code");
		boolean needForceUpdate = GameConfig.getBoolean("app_need_force_update");
		int update_type = GameConfig.getInt("app_force_update_type");

		if (needForceUpdate) {
			int installedVersionCode = getInstalledVersionCode();
			// Example: installed 41 and threshold 42 give 41 < 42, so an update is required;
			// installed 42 gives false and nothing happens.
			boolean needToUpdate = installedVersionCode < force_update_version_code;

			if (needToUpdate) {
				// Type 0 means the Play immediate flow and type 1 the custom dialog; any other
				// value does nothing even when an update is required.
				if (update_type == 0) {
					updateType = AppUpdateType.IMMEDIATE;
					Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
					appUpdateInfoTask.addOnSuccessListener((result) -> onAppUpdateInfo(appUpdateInfoTask, result));
				} else if (update_type == 1) {
					showUpdateDialog();
				}
			}
		}
	}

	public void checkUpdateOnResume () {
		int update_type = GameConfig.getInt("app_force_update_type");
		// Only type 0 resumes on return to the app, so the type-1 dialog is not shown again here.
		if (update_type != 0) return;
		Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
		appUpdateInfoTask.addOnSuccessListener(this::resumeUpdate);
	}


	private void onUpdateConfirmed (DialogInterface dialog, int which) {
		// dialog and which are not used; the actual update is delegated entirely to the platform
		// bridge.
		launcher.getPlatformBridge().completeUpdate();
	}

	public void showUpdateDialog () {
		// Android dialogs must be built on the main thread, so the public entry point hops there
		// before creating one.
		launcher.runOnUiThread(() -> {
			showForceUpdateDialog();
		});
	}
}
