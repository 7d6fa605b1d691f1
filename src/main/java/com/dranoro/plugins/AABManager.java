/*
 * Wraps the Play asset-pack manager in static methods so the game side can query, fetch, cancel,
 * remove and locate asset packs. Each pack is named by a fixed prefix, with on-demand packs adding
 * a split number. initAABContext must run first, because every other method calls through the
 * static assetPackManager, which stays null until then. State changes from query callbacks and
 * from the shared listener are turned into JSON by getJsonFromAssetPackState and sent to Unity
 * through MainActivity under the "assetpack" event. Query results are also cached in
 * mapAssetStatus, so GetAssetPackStatus can answer without waiting.
 */
package com.dranoro.plugins;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStates;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AABManager {
    private static String TAG = "AABManager";

    /**
     * Created once by initAABContext and shared by every static method; null until then, so
     * earlier calls throw NullPointerException.
     */
    private static AssetPackManager assetPackManager;

    /**
     * Every state JSON sent to Unity uses this event name, whether it comes from a query callback
     * or from the state listener.
     */
    public static String str_event_name = "assetpack";

    /**
     * Carries only the exception message of a failed state query, not a JSON object.
     */
    public static String str_event_name_assetpack_error = "assetpack_error";

    public static String str_install_time_asset_pack = "install_time_asset_pack";
    public static String str_fast_follow_asset_pack = "fast_follow_asset_pack";

    public static String str_on_demand_asset_pack = "on_demand_asset_pack";

    /**
     * Built the same way as GetOnDemandAssetPackNameByNum, so GetOnDemandAssetPackNameByNum(1)
     * equals this value and both routes give the same map keys and pack names.
     */
    public static String str_on_demand_asset_pack1 = str_on_demand_asset_pack + "1";
    public static String str_on_demand_asset_pack2 = str_on_demand_asset_pack + "2";
    public static String str_on_demand_asset_pack3 = str_on_demand_asset_pack + "3";

    private static Context mContext = null;
    /**
     * Used to send messages to Unity and as the Activity that hosts the cellular-data dialog;
     * listener callbacks dereference it, so it must be set before any state update arrives.
     */
    private static MainActivity mMainActivity = null;

    /**
     * Only stores the references; it does not create the manager or register the listener.
     */
    public static void SetContext(Context con, MainActivity mainA) {
        mContext = con;
        mMainActivity = mainA;
    }

    public static void initAABContext(Context con, MainActivity mainA) {
        LogUtil.d(TAG, "initAABContext()");
        // Must come before getInstance, which reads mContext; calling initAABContext twice
        // registers the same listener object again.
        SetContext(con, mainA);
        assetPackManager = AssetPackManagerFactory.getInstance(mContext);
        assetPackManager.registerListener(mAssetPackStateUpdateListener);
    }

    // 为了方便快速判断某个ODAAB当前状态
    public static Map<String, String> mapAssetStatus = new HashMap<String, String>();

    //获取资源包状态
    public static String GetAssetPackStatus(String asset_pack_name) {
        // Holds the JSON of the last completed query for this name. Listener updates do not write
        // the map, so it can lag behind the state Unity received. It returns an empty string if
        // the pack was never queried or its query has not finished.
        LogUtil.d(TAG, "GetAssetStatus() asset_pack_name:" + asset_pack_name);
        if (mapAssetStatus.get(asset_pack_name) == null)
            return "";
        return mapAssetStatus.get(asset_pack_name);
    }

    //查询所有资源包状态
    public static void QueryAllAssetPackStates() {
        LogUtil.d(TAG, "QueryAllAssetPackState()");
        // Each query is asynchronous, so the five results reach Unity in whatever order the tasks
        // finish. Unlike the bulk download, this also covers the install-time and fast-follow
        // packs.
        queryAssetPackStatusByName(str_install_time_asset_pack);
        queryAssetPackStatusByName(str_fast_follow_asset_pack);
        queryAssetPackStatusByName(str_on_demand_asset_pack1);
        queryAssetPackStatusByName(str_on_demand_asset_pack2);
        queryAssetPackStatusByName(str_on_demand_asset_pack3);
    }

    // 释放要监听各个资源包的状态变化的类，释放Listener
    public static void onDestroy() {
        LogUtil.d(TAG, "onDestroy()");
        // Does the same as unregisterListenerAAB; the manager itself is kept, so
        // registerListenerAAB can resume updates later.
        assetPackManager.unregisterListener(mAssetPackStateUpdateListener);
    }

    // 注册监听状态变化的listener
    public static void registerListenerAAB() {
        LogUtil.d(TAG, "registerListenerAAB()");
        assetPackManager.registerListener(mAssetPackStateUpdateListener);
    }

    // 反注册监听状态变化的listener
    public static void unregisterListenerAAB() {
        LogUtil.d(TAG, "unregisterListenerAAB()");
        assetPackManager.unregisterListener(mAssetPackStateUpdateListener);
    }

    // 反注册所有的listener
    public static void clearListenersAAB() {
        LogUtil.d(TAG, "clearListenersAAB()");
        // Removes every listener on the manager, including the shared one, so no state events
        // reach Unity until registerListenerAAB is called again.
        assetPackManager.clearListeners();
    }

    // 下载所有的AAB包
    public static void reqestDownLoadAllAssetPacks() {
        // Fetches only on-demand packs 1 to 3; install-time and fast-follow packs are not
        // requested here.
        LogUtil.d(TAG, "reqestDownLoadAllAssetPacks()");
        reqestDownLoadAssetPackByName(str_on_demand_asset_pack1);
        reqestDownLoadAssetPackByName(str_on_demand_asset_pack2);
        reqestDownLoadAssetPackByName(str_on_demand_asset_pack3);
    }

    // 根据资源包名字直接下载指定的AAB包
    public static void reqestDownLoadAssetPackByName(String asset_pack_name) {
        // The query goes out before the fetch so Unity first gets the current state; both run
        // asynchronously and the state query does not delay the fetch.
        queryAssetPackStatusByName(asset_pack_name);
        LogUtil.d(TAG, "reqestDownLoadAssetPackByName() asset_pack_name:" + asset_pack_name);
        List<String> assetsNames = new ArrayList<String>();
        assetsNames.add(asset_pack_name);
        // The returned task is ignored; download progress reaches Unity only through the
        // registered state listener.
        assetPackManager.fetch(assetsNames);
    }

    // 取消指定资源包的安装
    public static String cancelAABBySplitNum(int split_num) {
        // For example, split number 2 gives "on_demand_asset_pack2".
        String asset_pack_name = GetOnDemandAssetPackNameByNum(split_num);
        return cancelAAB(asset_pack_name);
    }

    // 取消指定资源包的安装
    public static String cancelAAB(String asset_pack_name) {
        LogUtil.d(TAG, "cancelAAB() asset_pack_name:" + asset_pack_name);
        List<String> asset_pack_names = new ArrayList<String>();
        asset_pack_names.add(asset_pack_name);
        // cancel returns the pack states at once rather than a task, so the result can be returned
        // directly.
        AssetPackStates assetPackStates = assetPackManager.cancel(asset_pack_names);
        Map<String, AssetPackState> map = assetPackStates.packStates();
        AssetPackState assetPackState = map.get(asset_pack_name);
        // The JSON is returned to the caller instead of being sent to Unity; any later CANCELED
        // state comes through the listener.
        String msg = getJsonFromAssetPackState(assetPackState);
        LogUtil.d(TAG, "cancelAAB() json:" + msg);
        return msg;
    }

    // 移除指定资源包。
    public static void removePackBySplitNum(int split_num) {
        LogUtil.d(TAG, "removePackBySplitNum() split_num:" + split_num);
        String asset_pack_name = GetOnDemandAssetPackNameByNum(split_num);
        removePackAAB(asset_pack_name);
    }

    // 移除指定资源包。
    public static void removePackAAB(final String asset_pack_name) {
        LogUtil.d(TAG, "removePackAAB() asset_pack_name:" + asset_pack_name);
        // Removal is asynchronous, and the caller gets no result. All three callbacks only log,
        // and onComplete fires on both success and failure, so each outcome is logged twice.
        Task<Void> task = assetPackManager.removePack(asset_pack_name);
        task.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                LogUtil.d(TAG, "removePackAAB() onComplete() asset_pack_name:" + asset_pack_name);
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtil.d(TAG, "removePackAAB() onFailure() asset_pack_name:" + asset_pack_name);
            }
        });
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                LogUtil.d(TAG, "removePack() onSuccess() asset_pack_name:" + asset_pack_name);
            }
        });
    }

    // 根据股号下载指定的AAB包
    public static void reqestDownLoadAssetPackBySplitNum(int split_num) {
        // Unlike reqestDownLoadAssetPackByName, no state query is issued before the fetch, so
        // Unity only hears about this pack through listener events.
        String asset_pack_name = GetOnDemandAssetPackNameByNum(split_num);
        LogUtil.d(TAG, "reqestDownLoadAssetPackBySplitNum() asset_pack_name:" + asset_pack_name);
        List<String> assetsNames = new ArrayList<String>();
        assetsNames.add(asset_pack_name);
        assetPackManager.fetch(assetsNames);
    }

    // 根据资源包名字查询并更新指定的AAB包的状态
    public static void queryAssetPackStatusByName(final String asset_pack_name) {
        LogUtil.d(TAG, "queryAssetPackStatusByName() asset_pack_name:" + asset_pack_name);
        // Requests the state of this one pack; the result is handled in onComplete below.
        final Task<AssetPackStates> task = assetPackManager.getPackStates(Collections.singletonList(asset_pack_name));
        task.addOnCompleteListener(new OnCompleteListener<AssetPackStates>() {
            @Override
            public void onComplete(Task<AssetPackStates> task) {
                try {
                    // Any exception from here on, including a failed task, is caught below and its
                    // message is sent to Unity as an assetpack_error event.
                    AssetPackStates result = task.getResult(); //服务器调用未成功，或者应用未获取到成功的状态更新，抛出一个异常
                    AssetPackState assetPackState = result.packStates().get(asset_pack_name);
                    // totalBytes sums over all packs in the result, which here holds only the
                    // requested one.
                    long assetPackStateSize = result.totalBytes();
                    LogUtil.d(TAG, "queryAssetPackStatusByName() assetPackStateSize:" + assetPackStateSize);
                    // An error code of 0 means no error; either way the state is still cached and
                    // sent below.
                    if (assetPackState.errorCode() == 0) {
                        LogUtil.d(TAG, "queryAssetPackStatusByName() 资源包名称 name: " + assetPackState.name() + " 查询成功");
                    } else {
                        LogUtil.d(TAG, "queryAssetPackStatusByName() 资源包名称 name: " + assetPackState.name() + " 查询失败");
                    }

                    if (assetPackState.status() == AssetPackStatus.UNKNOWN) {
                        LogUtil.d(TAG, "queryAssetPackStatusByName() 资源包名称 name: " + assetPackState.name() + "  还没有请求下载.");
                    }
                    LogUtil.d(TAG, "queryAssetPackStatusByName() assetPackState.toString():" + assetPackState.toString());
                    String msg = getJsonFromAssetPackState(assetPackState);
                    // Keyed by the state's own name, which matches the requested name, so
                    // GetAssetPackStatus finds it under the string the caller used.
                    mapAssetStatus.put(assetPackState.name(), msg);
                    // Unity receives the same JSON shape as listener events, so it cannot tell a
                    // query result from a live update.
                    mMainActivity.SendCommonMsgToUnity(str_event_name, msg);
                    LogUtil.d(TAG, "queryAssetPackStatusByName() msg:" + msg);
                } catch (Exception e) {
                    LogUtil.d(TAG, "queryAssetPackStatusByName() e:" + e.getMessage());
                    mMainActivity.SendCommonMsgToUnity(str_event_name_assetpack_error, e.getMessage());
                }
            }
        });

        // The success and failure listeners only log; caching and the Unity message happen in
        // onComplete alone.
        task.addOnSuccessListener(new OnSuccessListener<AssetPackStates>() {
            @Override
            public void onSuccess(AssetPackStates assetPackStates) {
                AssetPackState assetPackState = assetPackStates.packStates().get(asset_pack_name);
                String msg = getJsonFromAssetPackState(assetPackState);
                LogUtil.d(TAG, "queryAssetPackStatusByName() addOnSuccessListener() json:" + msg);
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtil.d(TAG, "queryAssetPackStatusByName() addOnFailureListener() asset_pack_name:" + asset_pack_name + ",e.getMessage():" + e.getMessage());
            }
        });
    }

    //根据分包序号不同的AAB包名字
    public static String GetOnDemandAssetPackNameByNum(int split_num) {
        // No range check is done: 0 gives "on_demand_asset_pack0" and -1 gives
        // "on_demand_asset_pack-1", and both are passed to the manager as is.
        return str_on_demand_asset_pack + split_num;
    }

    //根据点播包的包名获取序号
    public static int GetOnDemandAssetPackIndexByAssetPackName(String asset_pack_name)
    {
        // Fast-follow maps to 0, which no on-demand pack can produce in the loop below, since it
        // starts at 1.
        if (str_fast_follow_asset_pack.equals(asset_pack_name))
            return 0;

        // Only suffixes 1 to 9 match; "on_demand_asset_pack10", the install-time pack and unknown
        // names all return -1.
        for (int i = 1; i < 10; i++)
        {
            if (GetOnDemandAssetPackNameByNum(i).equals(asset_pack_name))
            {
                return i;
            }
        }
        return -1;
    }

    // 根据股号获取对应分包的路径
    public static String getAbsoluteAssetPathBySplitNum(int split_num) {
        String asset_pack_name = GetOnDemandAssetPackNameByNum(split_num);
        return getAbsoluteAssetPath(asset_pack_name);
    }

    //获取秒装包的路径
    public static String getFastFollowAbsoluteAssetPath() {
        return getAbsoluteAssetPath(str_fast_follow_asset_pack);
    }

    // 根据资源包名字获取资源包的绝对路径
    public static String getAbsoluteAssetPath(String asset_pack_name) {
        LogUtil.d(TAG, "getAbsoluteAssetPath() asset_pack_name:" + asset_pack_name);
        // The location is null while the pack is unknown or not yet available on the device.
        AssetPackLocation assetPackLocation = assetPackManager.getPackLocation(asset_pack_name);
        if (null == assetPackLocation) {
            LogUtil.d(TAG, "getAbsoluteAssetPath() asset_pack_name:" + asset_pack_name + " asset pack is not ready 未知 Asset Pack 或资产无法使用");
            // Callers must treat an empty string as "not ready", not as a path.
            return "";
        }
        String assetsFolderPath = assetPackLocation.assetsPath();
        LogUtil.d(TAG, "getAbsoluteAssetPath() assetsFolderPath:" + assetsFolderPath);
        return assetsFolderPath;
    }

    // 根据相对路劲获取秒装包路径 是否存在
    public static boolean isExistInFastFollowAssetPackByPath(String relativeAssetPath) {
        LogUtil.d(TAG, "isExistInFastFollowAssetPackByPath() relativeAssetPath:" + relativeAssetPath);
        return isExistByAssetPackNameAndPath(str_fast_follow_asset_pack, relativeAssetPath);
    }

    // 根据分包序号+相对路劲获取资源包下某个文件/文件夹是否存在
    public static boolean isExistInAssetPackBySplitNumAndPath(int split_num, String relativeAssetPath) {
        LogUtil.d(TAG, "isExistInAssetPackBySplitNumAndPath() split_num:" + split_num + ",relativeAssetPath:" + relativeAssetPath);
        String asset_pack_name = GetOnDemandAssetPackNameByNum(split_num);
        return isExistByAssetPackNameAndPath(asset_pack_name, relativeAssetPath);
    }

    // 根据资源包名字+相对路劲获取资源包下某个文件/文件夹是否存在
    public static boolean isExistByAssetPackNameAndPath(String asset_pack_name, String relativeAssetPath) {
        LogUtil.d(TAG, "isExistByAssetPackNameAndPath() asset_pack_name:" + asset_pack_name + ",relativeAssetPath:" + relativeAssetPath);
        AssetPackLocation assetPackLocation = assetPackManager.getPackLocation(asset_pack_name);
        if (null == assetPackLocation) {
            LogUtil.d(TAG, "isExistByAssetPackNameAndPath() asset_pack_name:" + asset_pack_name + " asset pack is not ready 未知 Asset Pack 或资产无法使用");
            return false;
        }
        String assetsFolderPath = assetPackLocation.assetsPath();
        LogUtil.d(TAG, "isExistByAssetPackNameAndPath() assetsFolderPath:" + assetsFolderPath);
        // The two strings are joined with no separator added, so relativeAssetPath must begin with
        // a separator. For example, a folder ".../assets" plus "a.txt" would give
        // ".../assetsa.txt".
        File file = new File(assetsFolderPath + relativeAssetPath);
        return file.exists();
    }

    // 打印资源包下指定文件的内容
    public void printContentAbsoluteAssetPath(String asset_pack_name, String relativeAssetPath) {
        // An instance method, unlike the rest of the class, although it uses only the static
        // manager. Its log lines reuse the getAbsoluteAssetPath label.
        LogUtil.d(TAG, "getAbsoluteAssetPath() asset_pack_name:" + asset_pack_name + ",relativeAssetPath:" + relativeAssetPath);
        AssetPackLocation assetPackLocation = assetPackManager.getPackLocation(asset_pack_name);
        if (null == assetPackLocation) {
            LogUtil.d(TAG, "getAbsoluteAssetPath() asset_pack_name:" + asset_pack_name + " asset pack is not ready 未知 Asset Pack 或资产无法使用");
            return;
        }
        String assetsFolderPath = assetPackLocation.assetsPath();
        LogUtil.d(TAG, "getAbsoluteAssetPath() assetsFolderPath:" + assetsFolderPath);
        File file = new File(assetsFolderPath + relativeAssetPath);
        // Directories and missing files both fail isFile, and the method then returns without
        // logging.
        if (!file.isFile())
        {
            return;
        }

        // 读取文本
        try (InputStream fis = new FileInputStream(file))
        {
            // The buffer is sized from available(), and the bytes are decoded with the platform
            // default charset when logged.
            int length = fis.available();
            byte[] buf = new byte[length];
            fis.read(buf);
            LogUtil.d("TAG", "##########################################################1");
            LogUtil.d("TAG", new String(buf));
            LogUtil.d("TAG", "--------------------------------------------------------2");
        }
        catch (Exception e)
        {
            // Read failures are printed and swallowed; nothing is returned to the caller.
            e.printStackTrace();
        }
    }

    /**
     * A single shared instance, so register, unregister and onDestroy all refer to the same object
     * the manager holds.
     */
    public static AssetPackStateUpdateListener mAssetPackStateUpdateListener = new AssetPackStateUpdateListener() {

        @Override
        public void onStateUpdate(AssetPackState state) {
            LogUtil.d(TAG, "mAssetPackStateUpdateListener onStateUpdate() state:" + state.status()
                    + ",name:" + state.name() + ",bytesDownloaded:" + state.bytesDownloaded());
            // Six statuses forward JSON to Unity. WAITING_FOR_WIFI shows a dialog instead,
            // NOT_INSTALLED only logs, and UNKNOWN and any other code fall to the default and do
            // nothing.
            switch (state.status()) {
                case AssetPackStatus.PENDING: {
                    String msg = getJsonFromAssetPackState(state);
                    LogUtil.d(TAG, "AssetPackStateUpdateListener:onStateUpdate() PENDING msg:" + msg);
                    mMainActivity.SendCommonMsgToUnity(str_event_name, msg);
                    break;
                }

                case AssetPackStatus.DOWNLOADING: {
                    String msg = getJsonFromAssetPackState(state);
                    mMainActivity.SendCommonMsgToUnity(str_event_name, msg);
                    LogUtil.d(TAG, "AssetPackStateUpdateListener:onStateUpdate() DOWNLOADING msg:" + msg);
                    break;
                }

                case AssetPackStatus.TRANSFERRING: {
                    String msg = getJsonFromAssetPackState(state);
                    LogUtil.d(TAG, "AssetPackStateUpdateListener:onStateUpdate() TRANSFERRING msg:" + msg);
                    mMainActivity.SendCommonMsgToUnity(str_event_name, msg);
                    break;
                }
                case AssetPackStatus.COMPLETED: {
                    String msg = getJsonFromAssetPackState(state);
                    mMainActivity.SendCommonMsgToUnity(str_event_name, msg);
                    LogUtil.d(TAG, "AssetPackStateUpdateListener:onStateUpdate() COMPLETED");
                    break;
                }
                case AssetPackStatus.FAILED: {
                    String msg = getJsonFromAssetPackState(state);
                    LogUtil.d(TAG, "AssetPackStateUpdateListener:onStateUpdate() FAILED msg:" + msg);
                    mMainActivity.SendCommonMsgToUnity(str_event_name, msg);
                    break;
                }
                case AssetPackStatus.CANCELED: {
                    String msg = getJsonFromAssetPackState(state);
                    LogUtil.d(TAG, "AssetPackStateUpdateListener:onStateUpdate() CANCELED msg:" + msg);
                    mMainActivity.SendCommonMsgToUnity(str_event_name, msg);
                    break;
                }
                case AssetPackStatus.WAITING_FOR_WIFI: {
                    // This class never resets the flag, so the cellular-data dialog is requested
                    // at most once per process even if later packs also wait for Wi-Fi.
                    if (waitForWifiConfirmationShown == false) {
                        assetPackManager.showCellularDataConfirmation(mMainActivity)
                                .addOnSuccessListener(new OnSuccessListener<Integer>() {
                                    @Override
                                    public void onSuccess(Integer resultCode) {
                                        // The user's answer is only logged; Unity is not told, and
                                        // an accepted dialog lets the download continue on its
                                        // own.
                                        if (resultCode == Activity.RESULT_OK) {
                                            //用户已同意该确认对话框。该软件包将自动下载。
                                            LogUtil.d(TAG, "AssetPackStateUpdateListener:onStateUpdate()  WAITING_FOR_WIFI Confirmation dialog has been accepted.");
                                        } else if (resultCode == Activity.RESULT_CANCELED) {
                                            //用户未同意该确认对话框。该软件包尚未下载。
                                            LogUtil.d(TAG, "AssetPackStateUpdateListener:onStateUpdate()  WAITING_FOR_WIFI Confirmation dialog has been denied by the user.");
                                        }
                                    }
                                });
                        // Set as soon as the dialog is requested, before the user answers, so
                        // repeated WAITING_FOR_WIFI updates do not stack dialogs.
                        waitForWifiConfirmationShown = true;
                    }
                    break;
                }
                // Unity is not notified of this status; the JSON is built only for the log.
                case AssetPackStatus.NOT_INSTALLED: {
                    String msg = getJsonFromAssetPackState(state);
                    LogUtil.d(TAG, "AssetPackStateUpdateListener:onStateUpdate() NOT_INSTALLED msg:" + msg);
                    break;
                }
                default:
                    break;
            }
        }
    };

    // 将单个资源包的状态对象转换成 json字符串
    public static String getJsonFromAssetPackState(AssetPackState assetPackState) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Each field is copied from the state object, plus a readable status name and a pack
            // index.
            jsonObject.put("name", assetPackState.name());
            jsonObject.put("status", assetPackState.status());
            jsonObject.put("status_name", GetStatusNameByCode(assetPackState.status()));
            jsonObject.put("bytesDownloaded", assetPackState.bytesDownloaded());
            jsonObject.put("totalBytesToDownload", assetPackState.totalBytesToDownload());
            jsonObject.put("transferProgressPercentage", assetPackState.transferProgressPercentage());
            // The key literally includes a trailing colon, so readers of this JSON must use
            // "split_index:"; its value is -1 for packs not matched by the name lookup.
            jsonObject.put("split_index:",GetOnDemandAssetPackIndexByAssetPackName(assetPackState.name()));

            double percentage = 0;
            long bytesDownloaded = assetPackState.bytesDownloaded();
            long totalBytesToDownload = assetPackState.totalBytesToDownload();
            // The guard avoids dividing by zero: with 0 total bytes the percentage stays 0 and is
            // sent as "0.00".
            if (totalBytesToDownload > 0)
            {
                // For example, 512 of 2048 bytes gives 25.0, formatted below as "25.00".
                percentage = (bytesDownloaded * 100.0) / totalBytesToDownload;
            }
            // 转字符串的话填充两位小数
            jsonObject.put("percentage", String.format("%.2f", percentage));
        } catch (JSONException e) {
            // On a JSON error the fields written so far are still returned.
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    // 是否已显示过移动数据下载确认对话框
    public static boolean waitForWifiConfirmationShown = false;
    public static void showCellularDataConfirmation() {
        // The returned task is ignored, and the waitForWifiConfirmationShown flag is not set here.
        assetPackManager.showCellularDataConfirmation(mMainActivity);
    }

    // 检查是否已显示过 Wi-Fi 确认对话框。
    public static boolean waitForWifiConfirmationShown() {
        // A field and a method share this name, which Java allows since fields and methods are
        // looked up separately.
        return waitForWifiConfirmationShown;
    }

    // 获取数字状态码的文本描述
    public static String GetStatusNameByCode(int statusCode) {
        switch (statusCode) {
            case AssetPackStatus.UNKNOWN:
                // 0
                return "UNKNOWN";
            case AssetPackStatus.PENDING:
                // 1
                return "PENDING";
            case AssetPackStatus.DOWNLOADING:
                // 2
                return "DOWNLOADING";
            case AssetPackStatus.TRANSFERRING:
                // 3
                return "TRANSFERRING";
            case AssetPackStatus.COMPLETED:
                // 4
                return "COMPLETED";
            case AssetPackStatus.FAILED:
                // 5
                return "FAILED";
            case AssetPackStatus.CANCELED:
                // 6
                return "CANCELED";
            case AssetPackStatus.WAITING_FOR_WIFI:
                // 7
                return "WAITING_FOR_WIFI";
            case AssetPackStatus.NOT_INSTALLED:
                // 8
                return "NOT_INSTALLED";
        }
        // Any code outside the nine listed statuses gives an empty string, which then appears as
        // the status_name in the JSON.
        return "";
    }

}
