/*
 * Checks what launching MainActivity already did and what reaches the SDK later: the init messages
 * sent to Unity, how push messages become notifications, the move to a registered Unity callback
 * object, and lifecycle calls that QuickGameManager logs. Messages sent before
 * initCallBackGameObject carry an empty object and method and show as ".: ...", and later ones
 * carry the registered "GameRoot.OnMsg".
 */
package com.dranoro.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.torrora.android.sdk.QuickGameManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class LaunchTest extends GameHarness {

    @Test
    public void launchInitialisesTheSdkAndTellsUnity() throws Exception {
        List<String> messages = messages();
        // The three init messages must come back to back in this order; finding the first and then
        // reading start + 1 and start + 2 checks both order and adjacency.
        int start = messages.indexOf(".: MSG_SEND_TO_SERVER::initSDK::{}");
        assertTrue(messages.toString(), start >= 0);
        assertEquals(".: MSG_SDK_INIT::SUCC", messages.get(start + 1));
        String init = messages.get(start + 2);
        assertTrue(init, init.startsWith(".: MSG_SEND_TO_SERVER::initSdkCallBack::"));
        // The callback's payload is the JSON starting at the first '{' of the message.
        JSONObject json = new JSONObject(init.substring(init.indexOf('{')));
        assertEquals("Success", json.getString("sdkStatus"));
        assertTrue(json.getString("sdk_udid").length() > 0);
        // The battery level comes from the sticky broadcast GameHarness sends before launch.
        assertTrue(messages.contains(".: electricityChangeStrength::"));
        assertEquals(80, main.GetElectricityStrength());
    }

    @Test
    public void aPushMessageBecomesANotification() {
        // A bundle with only data keys must not post a notification; the second bundle carries the
        // gcm.n.* keys RemoteMessage reads a notification from, so exactly one notification is
        // posted, with that title and body.
        Bundle dataOnly = new Bundle();
        dataOnly.putString("raid", "nine");
        QuickGameManager.getInstance().onMessageReceived(new RemoteMessage(dataOnly));
        Bundle wire = new Bundle();
        wire.putString("gcm.n.e", "1");
        wire.putString("gcm.n.title", "Raid");
        wire.putString("gcm.n.body", "Starts at nine");
        QuickGameManager.getInstance().onMessageReceived(new RemoteMessage(wire));
        List<Notification> posted = shadowOf((NotificationManager) main.getSystemService(
                Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Raid", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Starts at nine", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void laterMessagesGoToTheCallbackObject() {
        main.initCallBackGameObject("GameRoot", "OnMsg");
        // Drops the output from launch and registration, so the list holds only what logout()
        // sends.
        clearMessages();
        main.logout();
        assertEquals(List.of("GameRoot.OnMsg: onSwitchAccount::"), messages());
    }

    @Test
    public void lifecycleReachesTheSdk() {
        // Cleared so launch logs can't match; pause, then stop, then the activity result must
        // appear consecutively and in that order in the QuickGameManager log.
        ShadowLog.clear();
        controller.pause().stop();
        main.onActivityResult(7, 0, null);
        StringBuilder seen = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QuickGameManager")) {
            seen.append(item.msg).append('\n');
        }
        assertTrue(seen.toString(), seen.toString().contains("onPause\nonStop\nonActivityResult 7 0\n"));
    }
}
