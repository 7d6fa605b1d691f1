package com.dranoro.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class LaunchTest extends GameHarness {

    @Test
    public void launchInitialisesTheSdkAndTellsUnity() throws Exception {
        List<String> messages = messages();
        int start = messages.indexOf(".: MSG_SEND_TO_SERVER::initSDK::{}");
        assertTrue(messages.toString(), start >= 0);
        assertEquals(".: MSG_SDK_INIT::SUCC", messages.get(start + 1));
        String init = messages.get(start + 2);
        assertTrue(init, init.startsWith(".: MSG_SEND_TO_SERVER::initSdkCallBack::"));
        JSONObject json = new JSONObject(init.substring(init.indexOf('{')));
        assertEquals("Success", json.getString("sdkStatus"));
        assertTrue(json.getString("sdk_udid").length() > 0);
        assertTrue(messages.contains(".: electricityChangeStrength::"));
        assertEquals(80, main.GetElectricityStrength());
    }

    @Test
    public void laterMessagesGoToTheCallbackObject() {
        main.initCallBackGameObject("GameRoot", "OnMsg");
        clearMessages();
        main.logout();
        assertEquals(List.of("GameRoot.OnMsg: onSwitchAccount::"), messages());
    }

    @Test
    public void lifecycleReachesTheSdk() {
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
