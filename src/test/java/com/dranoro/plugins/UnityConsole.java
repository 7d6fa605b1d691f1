/*
 * Turns standard input into a session against the app. run builds MainActivity, seeds a random
 * ANDROID_ID and a sticky 80% battery broadcast, then passes each line to execute and follows it
 * with settle. State shared between them is a stack of screens with the top first, counters of the
 * toasts and notifications already printed, and the request code each launched screen was started
 * with, so that settle can hand its result back when it finishes. A failing line prints "error:"
 * and the loop goes on; end of input ends the test, and main turns the JUnit result into the exit
 * code.
 */
package com.dranoro.plugins;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.torrora.android.sdk.QuickGameManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The start: launches MainActivity under Robolectric, then plays the Unity scripts' part and the
 * device's. Each line of standard input is a MainActivity method name with its arguments, called
 * as Unity's AndroidJavaObject.Call does, and what it returns is printed; or "tap ID",
 * "type ID TEXT" or "back" on the screen on top, or "push TITLE BODY" from the messaging server.
 * The main looper runs after each line, toasts and notifications are printed, an activity that the
 * program starts is launched on top, and a finished one's result goes back to the one below.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityConsole {

    /**
     * Runs the single test in-process through JUnit so that the Robolectric runner sets up
     * Android; the exit code is 0 only when the test passed, and each failure's trace goes to
     * stderr.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(UnityConsole.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Screens are kept top first; settle never pops the last one, so MainActivity stays at the
     * bottom.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /**
     * Counts what has already been printed, so that settle prints only toasts and notifications
     * that are new since the last pass.
     */
    private int toastsSeen;
    private int notificationsSeen;
    /**
     * Holds the request code each launched activity was started with, keyed by the activity
     * instance, and removed when that activity finishes.
     */
    private final Map<Activity, Integer> requestCodes = new HashMap<>();

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A random ANDROID_ID is set per session, so the app sees a different device id each run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
                Long.toHexString(new Random().nextLong()));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        screens.push(main);
        // Sent as sticky so that a receiver registered later still gets it; level 80 of scale 100
        // reads as 80%.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        settle(app);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            // Splits on runs of spaces, e.g. "  foo  1 2 " gives [foo, 1, 2]; a blank line gives
            // [""] and is skipped.
            String[] words = line.trim().split(" +");
            if (words[0].isEmpty()) {
                continue;
            }
            try {
                // Method calls always go to the first MainActivity, even when another screen is on
                // top; tap, type and back act on the top screen.
                execute(main.get(), words);
            } catch (InvocationTargetException e) {
                // Reflection wraps the called method's own exception, so its cause is what gets
                // printed.
                System.out.println("error: " + e.getCause());
            } catch (RuntimeException e) {
                // Bad input lands here too: a missing argument, a word that does not parse as a
                // number, or an unknown method or view.
                System.out.println("error: " + e);
            }
            // Runs after every line, failing ones included, so that whatever a failed call posted
            // still runs and shows.
            settle(app);
        }
    }

    private void execute(MainActivity main, String[] words) throws Exception {
        Activity top = screens.peek().get();
        switch (words[0]) {
            case "back":
                top.onBackPressed();
                return;
            case "tap": {
                View view = find(top, words[1]);
                // Does only what a finger could: a hidden, disabled or non-clickable view is
                // reported instead of clicked.
                if (!view.isShown() || !view.isEnabled() || !view.isClickable()) {
                    System.out.println(words[1] + " is not clickable");
                } else {
                    view.performClick();
                }
                return;
            }
            case "push": {
                // the messaging server's part: a notification message in FCM's wire form
                Bundle wire = new Bundle();
                wire.putString("gcm.n.e", "1");
                wire.putString("gcm.n.title", words[1]);
                wire.putString("gcm.n.body", rest(words));
                // The message goes straight to QuickGameManager's handler; any notification it
                // posts is printed by the next settle.
                QuickGameManager.getInstance().onMessageReceived(new RemoteMessage(wire));
                return;
            }
            case "type":
                ((TextView) find(top, words[1])).setText(rest(words));
                return;
            default:
                call(main, words);
        }
    }

    /** The words after the command and its first argument: a line's free text. */
    private static String rest(String[] words) {
        // For example, "type name hello  big world" gives "hello big world"; runs of spaces come
        // out as one because the line was split on them.
        return String.join(" ", Arrays.copyOfRange(words, 2, words.length));
    }

    private static View find(Activity activity, String idName) {
        // Resolves the id by its resource name in the app's package; 0 means no such id, so
        // findViewById is not tried.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = id == 0 ? null : activity.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + activity.getClass().getSimpleName());
        }
        return view;
    }

    /** Finds the public method by name and argument count, as AndroidJavaObject.Call does. */
    private static void call(MainActivity main, String[] words) throws Exception {
        // Takes the first public method, inherited ones included, whose name and argument count
        // match; among overloads with the same count, getMethods' order decides.
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        for (Method method : MainActivity.class.getMethods()) {
            if (method.getName().equals(words[0]) && method.getParameterCount() == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    // Each word is converted to its parameter's type; String and any other type
                    // that is neither primitive nor an interface gets the raw word.
                    values[i] = convert(method.getParameterTypes()[i], args[i]);
                }
                Object result = method.invoke(main, values);
                // A byte array prints only its length, e.g. "byte[1024]"; a void method prints
                // nothing, and a null result prints "null".
                if (result instanceof byte[]) {
                    System.out.println("byte[" + ((byte[]) result).length + "]");
                } else if (method.getReturnType() != void.class) {
                    System.out.println(result);
                }
                return;
            }
        }
        throw new IllegalArgumentException("no method " + words[0] + " with " + args.length + " arguments");
    }

    /** Interface arguments get a proxy that prints each call, as Unity's AndroidJavaProxy would receive it. */
    private static Object convert(Class<?> type, String text) {
        if (type == int.class) return Integer.parseInt(text);
        if (type == long.class) return Long.parseLong(text);
        if (type == float.class) return Float.parseFloat(text);
        if (type == double.class) return Double.parseDouble(text);
        // parseBoolean gives true only for "true" in any letter case; any other word, such as
        // "yes", gives false.
        if (type == boolean.class) return Boolean.parseBoolean(text);
        if (type.isInterface()) {
            // The word names the proxy in its output, e.g. an argument "cb" prints
            // "cb.onResult[true]" for a call onResult(true).
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, a) -> {
                System.out.println(text + "." + m.getName() + Arrays.toString(a));
                return null;
            });
        }
        return text;
    }

    /** Runs the main looper, shows toasts, launches what was started and drops what finished. */
    private void settle(Application app) {
        while (true) {
            // Advances the main looper's clock by one second per pass, so posts delayed up to a
            // second run; the loop repeats until a pass finds nothing new.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Prints the latest toast's text once in each pass where the count grew.
            if (ShadowToast.shownToastCount() > toastsSeen) {
                toastsSeen = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(
                    Context.NOTIFICATION_SERVICE)).getAllNotifications();
            // notificationsSeen is an index into the notification list, so each new notification
            // is printed once with its title and text.
            for (; notificationsSeen < notifications.size(); notificationsSeen++) {
                Bundle extras = notifications.get(notificationsSeen).extras;
                System.out.println("notification: " + extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " / " + extras.getCharSequence(Notification.EXTRA_TEXT));
            }
            ActivityController<? extends Activity> top = screens.peek();
            // Handles one started activity per pass; the loop ends only when no start is pending
            // and the top screen is not finishing.
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                // logged together with the plain start, so this is the same start's request code
                launch(started, shadowOf(top.get()).getNextStartedActivityForResult().requestCode);
            } else if (top.get().isFinishing() && screens.size() > 1) {
                // The bottom screen is never popped, so when MainActivity finishes the session
                // goes on.
                screens.pop();
                // The finished screen is torn down before the one below restarts.
                top.pause().stop().destroy();
                ActivityController<? extends Activity> below = screens.peek().restart();
                Integer requestCode = requestCodes.remove(top.get());
                // A plain startActivity is recorded with a negative code and returns nothing; only
                // a screen launched with a code of 0 or more delivers its result code and intent.
                if (requestCode != null && requestCode >= 0) {
                    shadowOf(below.get()).callOnActivityResult(requestCode,
                            shadowOf(top.get()).getResultCode(), shadowOf(top.get()).getResultIntent());
                }
                below.resume();
                System.out.println("back on " + below.get().getClass().getSimpleName());
            } else {
                return;
            }
        }
    }

    /**
     * Only an intent with an explicit component whose class is on this classpath becomes a screen;
     * an implicit intent or another app's class is just printed.
     */
    private void launch(Intent intent, int requestCode) {
        Class<? extends Activity> target = null;
        try {
            if (intent.getComponent() != null) {
                target = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            }
        } catch (ClassNotFoundException e) {
            // another app's screen
        }
        if (target == null) {
            System.out.println("started " + intent);
            return;
        }
        // The current top is paused and stopped before the new screen is set up and pushed, so
        // later tap, type and back commands reach the new screen.
        screens.peek().pause().stop();
        screens.push(Robolectric.buildActivity(target, intent).setup());
        // Kept so that settle can hand this code back with the result when the screen finishes.
        requestCodes.put(screens.peek().get(), requestCode);
        System.out.println("showing " + target.getSimpleName());
    }
}
