/*
 * Checks payment requests and role and event reports handed to the SDK. Orders go in as JSON
 * strings through Pay and Mmai; billing isn't available on the test device, so each one answers
 * Unity with a mmaiFail line that echoes the order's ids. SubmitExtraData takes a JSON string plus
 * an int type, and its effects are read from the log lines tagged QuickGameManager or
 * HWFirebaseManager, in the order they were logged.
 */
package com.dranoro.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class PaymentRoleTest extends GameHarness {

    /**
     * Built fresh on each call, so a test can change or remove fields without affecting later
     * orders.
     */
    private static JSONObject order() throws JSONException {
        return new JSONObject().put("price", "4.99").put("productCode", "p1").put("itemName", "Gems")
                .put("itemDes", "60 gems").put("coin", 60).put("skuType", "inapp").put("cpOrderId", "A1")
                .put("currency", "USD").put("roleId", "100").put("name", "Hero").put("level", "12")
                .put("serverId", "7").put("serverName", "S7").put("vip", "3");
    }

    /**
     * Unlike the order, roleLevel and vip are numbers here; the QGRoleInfo line expected below
     * shows them as 12 and 3.
     */
    private static final String ROLE = "{\"roleID\":\"100\",\"roleName\":\"Hero\",\"roleLevel\":12,"
            + "\"serverID\":\"7\",\"serverName\":\"S7\",\"vip\":3}";

    /**
     * ShadowLog.getLogs returns every tag; keeping only these two leaves the SDK calls in logged
     * order.
     */
    private static List<String> sdkLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("QuickGameManager") || item.tag.equals("HWFirebaseManager")) {
                lines.add(item.msg);
            }
        }
        return lines;
    }

    @Test
    public void payAnswersUnpaidWithTheOrdersExtras() throws Exception {
        main.initCallBackGameObject("GameRoot", "OnMsg");
        clearMessages();
        main.Pay(order().toString());
        main.Mmai(order().put("callbackUrl", "https://example.com/cb").toString());
        // Fields are joined by "::", with code -1, the reason and then '|'-separated key:value
        // extras taken from the order; Pay and Mmai give the same line.
        String unpaid = "GameRoot.OnMsg: mmaiFail::-1::billing is not available::|serverID:7|roleID:100|cpOrderId:A1|productId:p1";
        assertEquals(List.of(unpaid, unpaid), messages());
        // Only Mmai's order carries callbackUrl, and it shows in the last SDK log line as
        // callbackURL.
        assertTrue(sdkLog().toString(), sdkLog().get(sdkLog().size() - 1).contains("callbackURL=https://example.com/cb"));
    }

    @Test
    public void aBadOrderTakesTheCodesOwnPaths() throws Exception {
        // An empty price escapes Pay as NumberFormatException, while a missing field is caught and
        // reported to Unity.
        assertThrows(NumberFormatException.class, () -> main.Pay(order().put("price", "").toString()));

        JSONObject missing = order();
        missing.remove("itemDes");
        clearMessages();
        ShadowLog.clear();
        main.Pay(missing.toString());
        // The reason is org.json's message for the missing key, the code field is empty, and no
        // "pay " line is logged.
        assertEquals(List.of(".: mmaiFail::::No value for itemDes::"), messages());
        assertTrue(sdkLog().toString(), sdkLog().stream().noneMatch(line -> line.startsWith("pay ")));
    }

    @Test
    public void roleDataReachesTheSdk() throws Exception {
        ShadowLog.clear();
        main.SubmitExtraData(ROLE, 2);
        main.SubmitExtraData(ROLE, 4);
        main.SubmitExtraData(ROLE, 8);
        main.SubmitExtraData("{\"cpOrderId\":\"A1\",\"coin\":\"4.99\",\"itemName\":\"Gems\",\"itemId\":\"p1\","
                + "\"currency\":\"USD\",\"payType\":1}", 32);
        // Together these four types add only the final updateRoleInfo line to the log.
        for (int type : new int[]{1, 3, 5, 9}) {
            main.SubmitExtraData(ROLE, type);
        }
        String role = "QGRoleInfo{roleId=100, roleName=Hero, roleLevel=12, serverId=7, serverName=S7, vipLevel=3}";
        List<String> log = sdkLog();
        // Index 7 is the purchase event; its values are checked by substring, since their order
        // inside the braces isn't checked, and then the line is shortened for the whole-list
        // comparison.
        String purchase = log.get(7);
        for (String value : List.of("af_revenue=4.99", "af_content_type=Gems", "af_content_id=p1", "af_currency=USD", "af_order_id=A1")) {
            assertTrue(purchase, purchase.startsWith("appsFlyerEvent af_purchase {") && purchase.contains(value));
        }
        log.set(7, "appsFlyerEvent af_purchase");
        // The expected list fixes both the contents and the order of every SDK call from the eight
        // submissions.
        assertEquals(log.toString(), List.of(
                "updateRoleInfo false " + role, "logCreateRoleEvent 100 Hero",
                "submitRoleInfo 100 " + role, "logLevelEvent 100_Hero 12",
                "submitRoleInfo 100 " + role, "logEvent vip_up Bundle[{vip=3}]", "logLevelEvent vip_up 3",
                "appsFlyerEvent af_purchase",
                "logFbPurchase 4.99 USD",
                "updateRoleInfo false " + role), log);

        // Text that isn't JSON, and a role missing its other fields, both escape as JSONException.
        assertThrows(JSONException.class, () -> main.SubmitExtraData("not json", 5));
        assertThrows(JSONException.class, () -> main.SubmitExtraData("{\"roleID\":\"100\"}", 2));
    }

    @Test
    public void currentRoleIsWhatTheGameSets() {
        // Arguments are server id, server name, role id, role name and level, as the getters below
        // show.
        main.SetCurRoleInfo("7", "S7", "100", "Hero", "12");
        assertEquals("100", main.GetUserId());
        assertEquals("Hero", main.GetUserName());
        assertEquals("7", main.GetRoleServerId());
    }

    @Test
    public void gameProgressEventsNeedJson() throws Exception {
        // JSON with areaID, empty JSON and a null data type are all accepted; only data that isn't
        // JSON throws.
        DataAnalysisToSDK.instance.SendGameDataToSDK("DataType_ClickGoToGameBtn", "{\"areaID\":\"1_1\"}");
        DataAnalysisToSDK.instance.SendGameDataToSDK("DataType_ClickGoToGameBtn", "{}");
        DataAnalysisToSDK.instance.SendGameDataToSDK(null, "{}");
        assertThrows(JSONException.class, () -> DataAnalysisToSDK.instance.SendGameDataToSDK("DataType_LevelAchieved", "level 3"));
    }
}
