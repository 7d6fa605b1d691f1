/*
 * Tests the asset pack bridge against a local folder store named by the assetpacks.store system
 * property. Each test starts with on_demand_asset_pack1 holding one small JSON file. It then
 * checks the state messages sent to Unity as packs are queried, downloaded, cancelled and removed,
 * and the path and file lookups by split number and by name.
 */
package com.dranoro.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetPackTest extends GameHarness {

    @Rule
    public TemporaryFolder store = new TemporaryFolder();

    @Before
    public void stockTheStore() throws Exception {
        // Nested creation puts the file at /cfg/a.json inside the pack, the relative path the
        // lookups below use.
        File pack = store.newFolder("on_demand_asset_pack1", "cfg");
        // These 11 bytes are the totalBytesToDownload checked after a download.
        Files.write(new File(pack, "a.json").toPath(), "{\"level\":1}".getBytes());
        System.setProperty("assetpacks.store", store.getRoot().getPath());
    }

    @After
    public void emptyTheStore() {
        // Cleared so the store path does not carry into other tests run in the same JVM.
        System.clearProperty("assetpacks.store");
    }

    /** The asset pack states Unity received, oldest first. */
    private List<JSONObject> packStates() throws Exception {
        List<JSONObject> states = new ArrayList<>();
        for (String message : messages()) {
            if (message.contains("msg_common::assetpack::")) {
                // Parsing starts at the first brace, skipping the message prefix.
                states.add(new JSONObject(message.substring(message.indexOf('{'))));
            }
        }
        return states;
    }

    @Test
    public void launchQueriesTheFivePacks() throws Exception {
        List<String> names = new ArrayList<>();
        // Messages are not cleared first, so these are the states reported at launch, one per pack
        // in the order listed below.
        for (JSONObject state : packStates()) {
            names.add(state.getString("name"));
            assertEquals("NOT_INSTALLED", state.getString("status_name"));
        }
        assertEquals(List.of("install_time_asset_pack", "fast_follow_asset_pack", "on_demand_asset_pack1",
                "on_demand_asset_pack2", "on_demand_asset_pack3"), names);
        // Index 2 is on_demand_asset_pack1; its stored status equals the launch message, and an
        // unknown name gives an empty string.
        assertEquals(packStates().get(2).toString(), new JSONObject(main.GetAssetPackStatus("on_demand_asset_pack1")).toString());
        assertEquals("", main.GetAssetPackStatus("on_demand_asset_pack9"));
    }

    @Test
    public void aPackInTheStoreDownloadsAndCanBeRemoved() throws Exception {
        clearMessages();
        main.reqestDownLoadAssetPackBySplitNum(1);
        idle();
        List<String> steps = new ArrayList<>();
        for (JSONObject state : packStates()) {
            steps.add(state.getString("status_name"));
        }
        // One download reports exactly these four states, the last at 100.00 percent.
        assertEquals(List.of("PENDING", "DOWNLOADING", "TRANSFERRING", "COMPLETED"), steps);
        JSONObject done = packStates().get(3);
        assertEquals("100.00", done.getString("percentage"));
        assertEquals(11, done.getLong("totalBytesToDownload"));
        // The reported key really ends in a colon.
        assertEquals(1, done.getInt("split_index:"));

        String path = main.getAbsoluteAssetPathBySplitNum(1);
        assertTrue(path, path.endsWith("on_demand_asset_pack1"));
        assertTrue(main.isExistInAssetPackBySplitNumAndPath(1, "/cfg/a.json"));
        assertFalse(main.isExistByAssetPackNameAndPath("on_demand_asset_pack1", "/cfg/b.json"));
        main.queryAssetPackStatusByName("on_demand_asset_pack1");
        idle();
        assertEquals("COMPLETED", new JSONObject(main.GetAssetPackStatus("on_demand_asset_pack1")).getString("status_name"));

        main.removePackBySplitNum(1);
        idle();
        assertEquals("", main.getAbsoluteAssetPathBySplitNum(1));
        assertFalse(main.isExistInAssetPackBySplitNumAndPath(1, "/cfg/a.json"));
    }

    @Test
    public void downloadingAllFetchesTheOnDemandPacksTheStoreHolds() throws Exception {
        // An empty pack3 folder is enough to complete; pack2 has no folder and fails.
        store.newFolder("on_demand_asset_pack3");
        clearMessages();
        main.reqestDownLoadAllAssetPacks(0);
        idle();
        Map<String, String> last = new HashMap<>();
        for (JSONObject state : packStates()) {
            last.put(state.getString("name"), state.getString("status_name"));
        }
        // Map equality shows that only the three on-demand packs reported states during this call.
        assertEquals(Map.of("on_demand_asset_pack1", "COMPLETED", "on_demand_asset_pack2", "FAILED",
                "on_demand_asset_pack3", "COMPLETED"), last);
        assertEquals("", main.getAbsoluteAssetPath("on_demand_asset_pack2"));
    }

    @Test
    public void cancelStopsADownloadOnItsWay() throws Exception {
        main.reqestDownLoadAssetPackBySplitNum(1);
        // Cancel is called before idle(), and the call itself returns the CANCELED state.
        JSONObject cancelled = new JSONObject(main.cancelAABBySplitNum(1));
        assertEquals("CANCELED", cancelled.getString("status_name"));
        clearMessages();
        idle();
        // The queued work still ends in CANCELED and installs nothing.
        assertEquals("CANCELED", packStates().get(packStates().size() - 1).getString("status_name"));
        assertEquals("", main.getAbsoluteAssetPathBySplitNum(1));
    }

    @Test
    public void updatesStopWithTheListener() throws Exception {
        // Without the listener a download still completes, as the non-empty path shows, but no
        // states reach Unity.
        main.unregisterListenerAAB();
        clearMessages();
        main.reqestDownLoadAssetPackBySplitNum(1);
        idle();
        assertTrue(packStates().isEmpty());
        assertFalse(main.getAbsoluteAssetPathBySplitNum(1).isEmpty());
        main.registerListenerAAB();
        main.clearListenersAAB();
        main.reqestDownLoadAssetPackByName("on_demand_asset_pack3");
        idle();
        assertEquals(1, packStates().size());
    }
}
