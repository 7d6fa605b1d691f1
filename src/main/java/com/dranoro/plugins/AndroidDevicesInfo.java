/*
 * Gathers device details (brand, model, CPU name, core count and minimum frequency, MAC address,
 * Android version and a persisted identifier) and turns them into one JSON string through
 * GetDevicesInfo. A single lazily created instance holds the Context. Init must run before
 * getUDID, GetMacAddress or GetDevicesInfo, because they use mContext. Init also registers a
 * receiver that keeps the latest battery level in power. The identifier is worked out once, cached
 * in uuid and saved to a private SharedPreferences file so later launches reuse it. CPU values
 * come from /proc and sysfs files and fall back to null, 1 or 0 when those reads throw.
 */
package com.dranoro.plugins;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AndroidDevicesInfo {
    /**
     * Used as the fallback when Wi-Fi info is absent. It is also treated as a sentinel meaning "no
     * real address", both in GetMacAddress and in the identifier fallback of getUDID.
     */
    public static final String DEFAULT_MAC_ADDRESS = "02:00:00:00:00:00";
    private static final String WLAN0_MAC_ADDR = "/sys/class/net/wlan0/address";

    /**
     * Created on the first instance() call and returned by every later call.
     */
    private static AndroidDevicesInfo _instance = null;

    private Context mContext = null;
    TelephonyManager Tel;
    String goName;
    /**
     * Stays 100 until the first battery broadcast arrives, or for good if Init is never called.
     */
    float power = 100;


    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The int "level" extra is stored as it comes; it becomes 0 if the intent lacks that
            // extra.
            power = intent.getIntExtra("level", 0);
        }
    };

    private String mMacAddress = DEFAULT_MAC_ADDRESS;

    public void Init(Context context) {
        this.mContext = context;
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state right away as well as later changes.
        context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static AndroidDevicesInfo instance() {
        if (_instance == null) {
            _instance = new AndroidDevicesInfo();
        }

        return _instance;
    }

    //获取设备基本信息
    public String GetDevicesInfo() {
        Log.d("GetDevicesInfo", "GetDevicesInfo");

        String brand = Build.BRAND;
        String model_name = Build.MODEL;

        String udid = getUDID();

        String cpu = GetCpuName();
        int cores = GetCpuCoresNum();

        int rate = GetCpuRate();

        String gpu = GetGpuName();

        String mac_addr = GetMacAddress();

        String os_ver = Build.VERSION.RELEASE;

        Map<String, Object> items = new HashMap<String, Object>();
        // Six values joined by "#". For example a 300000 rate and 8 cores give
        // "brand#model#cpu#8#300000#". The trailing "#" is there because GetGpuName returns "",
        // and a null CPU name appears as the text "null".
        items.put("device_model", brand + "#" + model_name + "#" + cpu + "#" + cores + "#" + rate + "#" + gpu);
        items.put("os_ver", os_ver);
        items.put("mac_addr", mac_addr);
        items.put("udid", udid);
        items.put("group_id", 2);
        items.put("os_name", "android");

        JSONObject js = new JSONObject(items);

        return js.toString();
    }

    protected static final String PREFS_DEVICE_ID = "gank_device_id";
    protected static final String PREFS_FILE = "gank_device_id.xml";
    protected String uuid;

    /**
     * Returns the cached value when present and otherwise computes it from mContext. A null
     * mContext (Init not called) would fail inside the overload.
     */
    public String getUDID() {
        if (uuid == null) {
            uuid = getUDID(mContext);
        }
        Log.i("getUDID", "getUDID() uuid:" + uuid);
        return uuid;
    }

    /**
     * Synchronized so that concurrent first calls on the instance compute and store the identifier
     * only once. The lookup order is the stored preference, then a UUID derived from ANDROID_ID,
     * then the Wi-Fi MAC, then a random UUID. Any newly computed value is committed synchronously
     * so the next launch reads it back.
     */
    public synchronized String getUDID(Context context) {
        if (uuid == null) {
            SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(
                    PREFS_FILE, Context.MODE_PRIVATE);
            String id = prefs.getString(PREFS_DEVICE_ID, null);

            if (id != null) {
                // Use the ids previously computed and stored in the prefs file
                uuid = id;

            } else {
                final String androidId = Settings.Secure.getString(
                        context.getContentResolver(), Settings.Secure.ANDROID_ID);

                // Use the Android ID unless it's broken, in which case fallback on the wifi MAC address,
                // unless it's not available, then fallback on a random number which we store
                // to a prefs file
                try {
                    // A missing ANDROID_ID and one fixed value are treated as unusable and send
                    // the lookup to the MAC or random fallback.
                    if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                        // A name-based UUID is deterministic, so the same ANDROID_ID yields the
                        // same identifier on every run.
                        uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
                    } else {
                        final String deviceId = ((WifiManager) context
                                .getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()
                                .getMacAddress();
                        // In this branch the stored identifier may be the raw MAC string rather
                        // than UUID text. A random UUID is used when the MAC is null or equals
                        // DEFAULT_MAC_ADDRESS.
                        uuid = deviceId != null && !DEFAULT_MAC_ADDRESS.equals(deviceId) ? deviceId : UUID.randomUUID().toString();
                    }
                } catch (UnsupportedEncodingException e) {
                    // Java platforms must support UTF-8, so getBytes("utf8") is not expected to
                    // reach this.
                    throw new RuntimeException(e);
                }

                // Write the value out to the prefs file
                prefs.edit().putString(PREFS_DEVICE_ID, uuid)
                        .commit();
            }
        }


        return uuid;
    }

    //获取手机还剩余电量
    public float GetBatteryLevel() {
        // Reports the most recent value stored by batteryReceiver.
        return power;
    }

    //获得cpu的型号
    public static String GetCpuName() {
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader("/proc/cpuinfo");
            br = new BufferedReader(fr);
            String text = br.readLine();
            // Splits the first line of /proc/cpuinfo at the first colon followed by whitespace.
            // The limit of 2 keeps any later colons in the value, so "Processor\t: Name rev 4"
            // yields "Name rev 4".
            String[] array = text.split(":\\s+", 2);

            try {
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return array[1];
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    //GPU名称，目前返回空字符串
    public static String GetGpuName() {
        // GetDevicesInfo places this as the last "#" field of device_model.
        return "";
    }

    //获得手机硬件的一些信息
    public static String GetCpuInfo() {
        // Returns only Build.BOARD as a string.
        StringBuffer sb = new StringBuffer();
        sb.append(Build.BOARD);
        return sb.toString();
    }

    //Cpu的核心数
    public static int GetCpuCoresNum() {
        //Private Class to display only CPU devices
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                // Matches only "cpu" plus digits, so cpu0, cpu1 ... cpu10 upward count, while
                // cpufreq and cpuidle do not.
                if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }
        try {
            //Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            //Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            // Counts entries such as cpu0 to cpu7 as 8 cores. If the directory cannot be listed,
            // listFiles returns null, and the resulting exception is caught below, giving 1.
            return files.length;
        } catch (Exception e) {
            //Default to return 1 core
            e.printStackTrace();
            return 1;
        }
    }

    //cpu的速率
    public static int GetCpuRate() {
        FileReader fr = null;
        BufferedReader br = null;
        try {
            // Reads the minimum frequency that cpu0 reports. Missing files or read errors make the
            // method return 0.
            fr = new FileReader(
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
            br = new BufferedReader(fr);
            String text = br.readLine();
            return Integer.parseInt(text.trim());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        }
        return 0;
    }

    //获取设备Mac地址注意不要和ios上的搞混了
    public String GetMacAddress() {
        String macAddress = "";

        // A null WifiManager or null connection info leaves the default address in place, which
        // then triggers the sysfs read below.
        WifiManager wifiMgr = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = (null == wifiMgr ? null : wifiMgr
                .getConnectionInfo());
        if (null != info) {
            macAddress = info.getMacAddress();
        } else {
            macAddress = DEFAULT_MAC_ADDRESS;
        }

        // When Wi-Fi reports no address, an empty one or the 02:00:00:00:00:00 placeholder, the
        // address is read from the sysfs file. If that read fails, the earlier value is returned.
        if (macAddress == null || macAddress.isEmpty() || DEFAULT_MAC_ADDRESS.equals(macAddress)) {
            try {
                macAddress = getWlanMacAddr();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return macAddress;
    }

    /**
     * 此函数读取File文件 读取mac地址
     */
    private String getWlanMacAddr() throws IOException {
        // Returns the first line of the wlan0 address file. An empty file gives null from
        // readLine, and that null is passed on to GetMacAddress.
        BufferedReader bufferedReader = new BufferedReader(
                new FileReader(WLAN0_MAC_ADDR), 256);
        try {
            return bufferedReader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            bufferedReader.close();
        }
        // Reached only when readLine throws. Opening the file or closing it can still throw
        // IOException, which GetMacAddress catches.
        return DEFAULT_MAC_ADDRESS;
    }

    //获取信号强度
    private float GetSignalStrength() {
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int wifi;
        if (wifiInfo.getBSSID() != null) {
            // Maps the RSSI onto 5 levels, 0 to 4, so a strong signal gives 4.
            wifi = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
        } else {
            // A null BSSID means there is no access point association, so -1 marks "no signal
            // level".
            wifi = -1;
        }
        Log.i("cw", "信号强度为：" + wifi);

        return wifi;
    }
}
