/*
 * Checks the device, network and asset queries that MainActivity answers, each time on the
 * activity GameHarness launches fresh before every test. Device facts come back as one JSON
 * string. Wi-Fi strength is driven through a shadowed WifiManager plus an RSSI broadcast. Network
 * type follows whatever active network the shadowed ConnectivityManager holds at the moment of the
 * call. StartCopy works in the background, so the copy helper polls GetCopyStatus before the
 * result and GetCopyNum are read.
 */
package com.dranoro.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.nio.file.Files;

public class DeviceAssetsTest extends GameHarness {

    /**
     * Gives each test its own empty directories as copy targets and deletes them afterwards, so
     * file counts never include files left by an earlier test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void deviceFactsAnswer() throws Exception {
        JSONObject info = new JSONObject(main.GetDevicesInfo());
        // Each of these four keys must hold a non-empty string; getString throws when a key is
        // absent, which also fails the test.
        for (String key : new String[]{"device_model", "os_ver", "mac_addr", "udid"}) {
            assertFalse(key, info.getString(key).isEmpty());
        }
        // Limit -1 keeps trailing empty fields, so blank last parts still count; for example
        // "a#b#c#d#e#" splits into 6.
        assertEquals(6, info.getString("device_model").split("#", -1).length);
        assertEquals(2, info.getInt("group_id"));
        assertEquals("android", info.getString("os_name"));

        assertEquals("12", main.GetPackageVersion());
        // The RSSI of -50 goes into a shadow WifiInfo that becomes the manager's connection info
        // before the broadcast, so the receiver reads it and the expected level is 4.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setBSSID("00:11:22:33:44:55");
        shadowOf(wifi).setRssi(-50);
        shadowOf((WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // The receiver only runs when the main looper is idled, so without idle() neither the
        // strength nor the wifiChangeStrength message would be there yet.
        main.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
        idle();
        assertEquals(4, main.GetWifiStrength());
        assertTrue(messages().contains(".: wifiChangeStrength::4"));
        assertEquals("false|0|0", main.GetNotchInfoStr());
        assertFalse(main.isFringeScreen());
        assertEquals(0, main.GetChannelId());
        assertEquals(0, main.GetSubChannelID());
        assertEquals("official", main.GetSubChannelSubName());
        // hasSystemFeature must follow the feature list set on the shadow PackageManager.
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        assertTrue(main.hasSystemFeature(PackageManager.FEATURE_CAMERA));
    }

    @Test
    public void aDeviceWithoutAnAndroidIdOrWifiAddressStillAnswers() throws Exception {
        // ANDROID_ID, the cached uuid and the Wi-Fi MAC are all cleared, so the udid has to be
        // worked out again without them and must still not be empty.
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        AndroidDevicesInfo.instance().uuid = null;
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress(null);
        shadowOf((WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        assertFalse(new JSONObject(main.GetDevicesInfo()).getString("udid").isEmpty());
    }

    @Test
    public void networkStateFollowsTheActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The active network is replaced between reads, so GetNetworkState has to look at it on
        // every call; a null active network maps to "none".
        assertEquals("wifi", main.GetNetworkState());
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("mobile", main.GetNetworkState());
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals("none", main.GetNetworkState());
    }

    @Test
    public void apkAssetsAreFoundAndReadAsJpeg() {
        // Paths are relative to the APK's assets folder.
        assertTrue(main.isAssetExists("jtyl/loadingbg.jpg"));
        assertFalse(main.isAssetExists("jtyl/missing.jpg"));
        for (String name : new String[]{"LogUtilinbg", "loading"}) {
            // Bytes 0xFF 0xD8 are the JPEG start-of-image marker, so each name must map to JPEG
            // data whatever the asset behind it is called.
            byte[] jpeg = main.GetTextureByStr(name);
            assertEquals((byte) 0xFF, jpeg[0]);
            assertEquals((byte) 0xD8, jpeg[1]);
        }
    }

    /**
     * Polls every 10 ms for at most 500 tries, about five seconds, and returns whatever status is
     * there then, which is empty if the copy never reported.
     */
    private String copy(String assetDir, File target) throws InterruptedException {
        main.StartCopy(assetDir, target.getPath());
        for (int i = 0; i < 500 && main.GetCopyStatus().isEmpty(); i++) {
            Thread.sleep(10);
        }
        return main.GetCopyStatus();
    }

    @Test
    public void startCopyUnzipsTheAssetFolderOfTheApk() throws Exception {
        File target = folder.newFolder("data");
        // The "data" asset folder yields version.txt and cfg/game.json; the walk counts regular
        // files in subfolders too, so exactly two means nothing else was written.
        assertEquals("ok", copy("data", target));
        assertEquals(2, main.GetCopyNum());
        assertEquals("12\n", new String(Files.readAllBytes(new File(target, "version.txt").toPath())));
        assertTrue(new File(target, "cfg/game.json").isFile());
        assertEquals(2, Files.walk(target.toPath()).filter(Files::isRegularFile).count());

        // A missing asset folder still reports "ok" but copies nothing, and GetCopyNum falls back
        // to 0 instead of keeping the earlier 2.
        assertEquals("ok", copy("no_such_folder", folder.newFolder("none")));
        assertEquals(0, main.GetCopyNum());
    }
}
