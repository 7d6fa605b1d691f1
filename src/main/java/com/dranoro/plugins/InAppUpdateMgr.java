/*
 * Wraps the Play Core in-app update API with static state. InitInAppUpdates must run first to
 * store the activity and create the AppUpdateManager, since every other call uses those fields.
 * Each check method asks asynchronously for update info and logs it through printInfo. It then
 * starts an immediate or flexible update flow only when an update is available and that type is
 * allowed. The remaining helpers turn the library's integer codes into readable labels for
 * logging.
 */
package com.dranoro.plugins;

import android.content.IntentSender;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

public class InAppUpdateMgr {
    private static final String TAG = "InAppUpdateMgr";
    /**
     * Request code passed with the update flow. The flow's outcome comes back through the
     * activity's onActivityResult carrying this value, so it must not clash with other request
     * codes used there.
     */
    private static final int MY_REQUEST_CODE = 10401;
    private static final Integer DAYS_FOR_FLEXIBLE_UPDATE = 7;

    /**
     * Both fields stay null until InitInAppUpdates runs, and calling a check or start method
     * earlier throws NullPointerException.
     */
    public static MainActivity mainActivity;
    public static AppUpdateManager appUpdateManager;

    public static void InitInAppUpdates(MainActivity activity) {
        LogUtil.i(TAG,"InitInAppUpdates()");
        mainActivity = activity;
        appUpdateManager = AppUpdateManagerFactory.create(activity);
    }

    public static void CheckInAkppUpdateAndStartImmediateUpdate() {
        LogUtil.i(TAG,"CheckInAkppUpdateAndStartImmediateUpdate()");
        // The listener runs only when the info request succeeds; on failure nothing is logged and
        // no flow starts. The caller gets no result either way, because the method returns before
        // the task completes.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            printInfo(appUpdateInfo);
            // Both conditions are needed, so DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS, or an
            // available update that only allows FLEXIBLE, leads to no action here.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                startInAppUpdate(appUpdateInfo, AppUpdateType.IMMEDIATE);
            }
        });
    }

    public static void CheckInAkppUpdateAndStartFlexibleUpdate() {
        LogUtil.i(TAG,"CheckInAkppUpdateAndStartFlexibleUpdate()");
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            printInfo(appUpdateInfo);
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                startInAppUpdate(appUpdateInfo, AppUpdateType.FLEXIBLE);
            }
        });
    }

    public static void printInfo(AppUpdateInfo appUpdateInfo){
        LogUtil.i(TAG,"printInfo() updateAvailability: "+appUpdateInfo.updateAvailability());
        LogUtil.i(TAG,"printInfo() updateAvailability: "+GetUpdateAvailabilityNameByID(appUpdateInfo.updateAvailability()));
        LogUtil.i(TAG,"printInfo() totalBytesToDownload: "+appUpdateInfo.totalBytesToDownload());
        LogUtil.i(TAG,"printInfo() bytesDownloaded: "+appUpdateInfo.bytesDownloaded());
        LogUtil.i(TAG,"printInfo() clientVersionStalenessDays: "+appUpdateInfo.clientVersionStalenessDays());
        LogUtil.i(TAG,"printInfo() installStatus: "+appUpdateInfo.installStatus());
        LogUtil.i(TAG,"printInfo() installStatus: "+GetInstallStatusNameByID(appUpdateInfo.installStatus()));
        LogUtil.i(TAG,"printInfo() updatePriority: "+appUpdateInfo.updatePriority());
        LogUtil.i(TAG,"printInfo() isUpdateTypeAllowed FLEXIBLE:"+appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE));
        LogUtil.i(TAG,"printInfo() isUpdateTypeAllowed IMMEDIATE:"+appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE));
    }

    public static void startInAppUpdate(AppUpdateInfo appUpdateInfo,int appUpdateType){
        LogUtil.i(TAG,"startInAppUpdate() appUpdateType:"+appUpdateType);
        try {
            // Uses the overload that takes the update type as an int. A SendIntentException is
            // printed and swallowed, leaving the caller unaware that no flow started.
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo,appUpdateType,mainActivity,MY_REQUEST_CODE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like startInAppUpdate but builds AppUpdateOptions, so the caller can also choose
     * whether asset packs may be deleted to make room. Neither check method calls it.
     */
    public static void startInAppUpdateWithOption(AppUpdateInfo appUpdateInfo,int appUpdateType,boolean isAllowAssetPackDeletion){
        LogUtil.i(TAG,"startInAppUpdateWithOption() appUpdateType:"+appUpdateType+",isAllowAssetPackDeletion:"+ isAllowAssetPackDeletion);
        try {
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo,mainActivity,AppUpdateOptions.newBuilder(appUpdateType).setAllowAssetPackDeletion(isAllowAssetPackDeletion).build(),MY_REQUEST_CODE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps an InstallStatus code to its constant name by equality tests, and any code not among
     * the seven tested yields the UNKNOWN label.
     */
    public static String GetInstallStatusNameByID(int id){
        if(InstallStatus.CANCELED == id){
            return "InstallStatus.CANCELED";
        }
        else if(InstallStatus.DOWNLOADED == id){
            return "InstallStatus.DOWNLOADED";
        }
        else if(InstallStatus.DOWNLOADING == id){
            return "InstallStatus.DOWNLOADING";
        }
        else if(InstallStatus.FAILED == id){
            return "InstallStatus.FAILED";
        }
        else if(InstallStatus.INSTALLED == id){
            return "InstallStatus.INSTALLED";
        }
        else if(InstallStatus.INSTALLING == id){
            return "InstallStatus.INSTALLING";
        }
        else if(InstallStatus.PENDING == id){
            return "InstallStatus.PENDING";
        }
        else
        {
            return "InstallStatus.UNKNOWN";
        }
    }

    /**
     * Follows the same pattern for UpdateAvailability: the three tested codes get their names and
     * any other value falls to the UNKNOWN label.
     */
    public static String GetUpdateAvailabilityNameByID(int id){
        if(UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS == id){
            return "UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS";
        }
        else if(UpdateAvailability.UPDATE_AVAILABLE == id){
            return "UpdateAvailability.UPDATE_AVAILABLE";
        }
        else if(UpdateAvailability.UPDATE_NOT_AVAILABLE == id){
            return "UpdateAvailability.UPDATE_NOT_AVAILABLE";
        }
        else
        {
            return "UpdateAvailability.UNKNOWN";
        }
    }
}
