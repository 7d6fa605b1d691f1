/*
 * Tests the reflective bridge that lets Unity and Lua reach Java members by name, and the in-app
 * update checks run against a fake update manager. Missing classes, methods, fields or resources
 * answer with an "exits" flag of "false", an empty string, zero or null. The update checks are
 * tried with no update, an immediate-only update and a flexible one.
 */
package com.dranoro.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.torrora.login.LoginFailedEvent;

import org.junit.Test;

public class BridgeUpdateTest extends GameHarness {

    @Test
    public void stringMethodsAreCalledByName() {
        // The local name hides the main field, hence this.main below.
        String main = "com.dranoro.plugins.MainActivity";
        // The reply carries "exits" as a string and the result with its own JSON type: a string
        // here, a boolean for CheckOpenUIQA and no result for OnEnterGame.
        assertEquals("{\"exits\":\"true\",\"result\":\"hi\"}", this.main.doCallStringMethod(main, "GetStringTest", "{\"str\":\"hi\"}"));
        assertEquals("{\"exits\":\"true\",\"result\":true}", this.main.doCallStringMethod(main, "CheckOpenUIQA", ""));
        assertEquals("{\"exits\":\"true\"}", this.main.callStringMethod(main, "OnEnterGame", ""));
        assertEquals("{\"exits\":\"false\"}", this.main.doCallStringMethod(main, "NoSuchMethod", ""));
        assertEquals("{\"exits\":\"false\"}", this.main.doCallStringMethod("com.dranoro.NoSuchClass", "GetStringTest", "{}"));
        // Input that is not JSON gives an empty answer.
        assertEquals("", this.main.GetStringTest("not json"));
        assertEquals("", this.main.callStringMethodEx("ignored", "OnEnterGame", ""));
    }

    @Test
    public void fieldsIntMethodsAndResourcesAreFoundByName() {
        // Fields are read by name, with an empty answer for an unknown one.
        assertEquals("1_1", main.GetFieldByName("area_id"));
        assertEquals("", main.GetFieldByName("no_such_field"));
        // The request names class, method and data, and the method's result comes back, here the
        // name of pack 2; an unknown method gives "false".
        assertEquals("on_demand_asset_pack2", main.GetViVO(
                "{\"className\":\"com.dranoro.plugins.AABManager\",\"methodName\":\"GetOnDemandAssetPackNameByNum\",\"data\":2}"));
        assertEquals("false", main.GetViVO("{\"className\":\"com.dranoro.plugins.AABManager\",\"methodName\":\"nothing\",\"data\":2}"));
        assertEquals(R.string.channel_name, MainActivity.getResourseIdByName("com.dranoro.plugins", "string", "channel_name"));
        // Resource lookup returns the ID the resource class holds, or 0 when no such name exists.
        assertEquals(0, MainActivity.getResourseIdByName("com.dranoro.plugins", "string", "no_such_string"));
    }

    @Test
    public void luaReachesStaticsAndConstructors() {
        // Parameter types are named as strings such as "int", "Integer" and "String", paired with
        // the values by position.
        assertEquals("on_demand_asset_pack3", LuaCallJavaUtil.CallStatic2("com.dranoro.plugins.AABManager",
                "GetOnDemandAssetPackNameByNum", new String[]{"int"}, new Object[]{3}));
        assertEquals("assetpack", LuaCallJavaUtil.CallGetStaticField("com.dranoro.plugins.AABManager", "str_event_name"));
        LuaCallJavaUtil.CallSetStaticField("com.dranoro.plugins.AABManager", "waitForWifiConfirmationShown", true);
        assertTrue(AABManager.waitForWifiConfirmationShown());
        // Set back to false so the flag does not carry into other tests.
        LuaCallJavaUtil.CallSetStaticField("com.dranoro.plugins.AABManager", "waitForWifiConfirmationShown", false);
        Object event = LuaCallJavaUtil.newIntance2WithParameter("com.torrora.login.LoginFailedEvent",
                new String[]{"String"}, new Object[]{"action.login_failed"});
        assertEquals("action.login_failed", ((LoginFailedEvent) event).getAction());
        // An unknown static method gives null.
        assertEquals(null, LuaCallJavaUtil.CallStatic2("com.dranoro.plugins.AABManager", "nothing", new String[0], new Object[0]));
        // Instance calls work on boxed values: 5 compared with 3 gives 1.
        assertEquals(1, LuaCallJavaUtil.CallMethod2ByInstance(5, "compareTo", new String[]{"Integer"}, new Object[]{3}));
    }

    @Test
    public void luaAnswersNullForClassesAndFieldsItCannotFind() {
        assertEquals(null, LuaCallJavaUtil.newInstance("com.dranoro.NoSuchClass"));
        assertEquals(null, LuaCallJavaUtil.newIntance2WithParameter("com.dranoro.NoSuchClass",
                new String[]{"String"}, new Object[]{"x"}));
        LoginFailedEvent event = new LoginFailedEvent("action.login_failed");
        assertEquals(null, LuaCallJavaUtil.CallGetFieldByInstance(event, "noSuchField"));
        // Setting a missing field hands back the value given, while reading one gives null.
        assertEquals("x", LuaCallJavaUtil.CallSetFieldByInstance(event, "noSuchField", "x"));
    }

    private FakeAppUpdateManager fakeUpdates() {
        FakeAppUpdateManager fake = new FakeAppUpdateManager(main);
        // Each call installs a fresh fake as the manager InAppUpdateMgr uses.
        InAppUpdateMgr.appUpdateManager = fake;
        return fake;
    }

    @Test
    public void anAvailableUpdateStartsTheFlowAsked() {
        FakeAppUpdateManager fake = fakeUpdates();
        fake.setUpdateAvailable(13, AppUpdateType.IMMEDIATE);
        InAppUpdateMgr.CheckInAkppUpdateAndStartFlexibleUpdate();
        idle();
        // An immediate-only update does not open the flexible flow's dialog, but the immediate
        // check starts its flow.
        assertFalse(fake.isConfirmationDialogVisible());
        InAppUpdateMgr.CheckInAkppUpdateAndStartImmediateUpdate();
        idle();
        assertTrue(fake.isImmediateFlowVisible());

        fake = fakeUpdates();
        fake.setUpdateAvailable(13, AppUpdateType.FLEXIBLE);
        InAppUpdateMgr.CheckInAkppUpdateAndStartFlexibleUpdate();
        idle();
        assertTrue(fake.isConfirmationDialogVisible());
    }

    @Test
    public void withoutAnUpdateNothingStarts() {
        FakeAppUpdateManager fake = fakeUpdates();
        fake.setUpdateNotAvailable();
        InAppUpdateMgr.CheckInAkppUpdateAndStartImmediateUpdate();
        InAppUpdateMgr.CheckInAkppUpdateAndStartFlexibleUpdate();
        idle();
        assertFalse(fake.isImmediateFlowVisible());
        assertFalse(fake.isConfirmationDialogVisible());
    }
}
