/*
 * Base class for every test class here. Before each test it resets static state, captures
 * System.out, seeds the device's settings, permissions and battery state, and only then launches
 * MainActivity through its startup lifecycle, so startup code already sees them. messages() reads
 * what Unity received out of the captured output. startedLoginScreen(), loginScreen(), view() and
 * tap() let tests open and drive the login screens the activity starts.
 */
package com.dranoro.plugins;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.core.content.FileProvider;

import com.torrora.android.sdk.login.HWLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Launches the game as Android does, on a device with a battery and an ANDROID_ID, and collects
 * what reaches Unity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHarness {
    /**
     * Receives everything printed during a test; clearMessages() empties it so later checks see
     * only new lines.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Kept so restoreOut can put back the real stream after each test.
     */
    private PrintStream savedOut;
    protected ActivityController<MainActivity> controller;
    protected MainActivity main;

    @Before
    public void launch() throws ReflectiveOperationException {
        // The static instance would otherwise carry over from the previous test into this launch.
        SDKControler._instance = null;
        // FileProvider keeps the folders it serves for the whole process, but each test here has
        // a new external storage folder.
        Field providerRoots = FileProvider.class.getDeclaredField("sCache");
        providerRoots.setAccessible(true);
        ((Map<?, ?>) providerRoots.get(null)).clear();
        savedOut = System.out;
        // Autoflush is on, so each printed line is in the buffer as soon as it is written.
        System.setOut(new PrintStream(out, true));
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f2c1d9a7b3e4f60");
        // the player allowed the phone state before, so launching asks for nothing
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The broadcast is sticky and sent before launch, so a receiver registered during startup
        // gets level 80 of scale 100 at once; LaunchTest expects GetElectricityStrength() to be
        // 80.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // setup() runs the activity through create, start and resume; idle() then runs anything
        // startup posted to the main looper.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
    }

    @After
    public void restoreOut() {
        System.setOut(savedOut);
    }

    /**
     * Runs every task queued on the main looper; call it after broadcasts, clicks or fragment
     * changes, or their effects are not visible yet.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages Unity received, "object.method: message" each. */
    protected List<String> messages() {
        List<String> messages = new ArrayList<>();
        // Other lines are ignored and the prefix is cut off, so "UnitySendMessage GameRoot.OnMsg:
        // loginSuccess::" becomes "GameRoot.OnMsg: loginSuccess::".
        for (String line : out.toString().split("\n")) {
            if (line.startsWith("UnitySendMessage ")) {
                messages.add(line.substring("UnitySendMessage ".length()));
            }
        }
        return messages;
    }

    protected void clearMessages() {
        out.reset();
    }

    /** The next login screen that the program started, or null. */
    protected Intent startedLoginScreen() {
        // Each call consumes the next recorded intent, so intents skipped here for other
        // activities are gone for later callers; an intent without a component never matches.
        Intent started = shadowOf(main).getNextStartedActivity();
        while (started != null && !HWLoginActivity.class.getName().equals(
                started.getComponent() == null ? null : started.getComponent().getClassName())) {
            started = shadowOf(main).getNextStartedActivity();
        }
        return started;
    }

    /** Launches the login screen that the program started. */
    protected HWLoginActivity loginScreen() {
        Intent started = startedLoginScreen();
        if (started == null) {
            throw new AssertionError("no login screen was started");
        }
        // Robolectric only records the start request, so the screen is built here from that intent
        // and taken through setup.
        HWLoginActivity screen = Robolectric.buildActivity(HWLoginActivity.class, started).setup().get();
        idle();
        return screen;
    }

    protected static View view(Activity activity, String idName) {
        // The id is looked up by resource name in the activity's package; a misspelt name gives id
        // 0, no view, and the AssertionError below.
        View view = activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
        if (view == null) {
            throw new AssertionError("no view " + idName);
        }
        return view;
    }

    protected static void tap(Activity activity, String idName) {
        // performClick runs the listeners at once; idle() then runs whatever they posted.
        view(activity, idName).performClick();
        idle();
    }
}
