/*
 * Drives MainActivity's photo, location, permission and screen calls under Robolectric and checks
 * what comes back. Each test calls a MainActivity method, reads the request it started from the
 * shadow activity, and feeds a result back with receiveResult or onActivityResult. It then checks
 * the window, the location getters or the messages that GameHarness collects, which look like ".:
 * name::value". Photo tests read the saved file's path from the first message, so each one clears
 * the messages just before the step that sends it.
 */
package com.dranoro.plugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class PhotoLocationPermissionTest extends GameHarness {

    /**
     * Takes the next activity started for a result, so calls in order walk the chain camera then
     * crop; each call consumes one start.
     */
    private ShadowActivity.IntentForResult nextForResult() {
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /**
     * A saved photo is reported as ".: photoResult::" followed by its path, e.g. ".:
     * photoResult::/a/b.jpg" gives the File /a/b.jpg; any other message fails the test.
     */
    private static File photoPath(String message) {
        assertTrue(message, message.startsWith(".: photoResult::"));
        return new File(message.substring(".: photoResult::".length()));
    }

    @Test
    public void aCameraPhotoIsCroppedAndSaved() throws Exception {
        main.TakePhoto();
        ShadowActivity.IntentForResult camera = nextForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(ContentResolver.SCHEME_CONTENT, output.getScheme()); // other apps get no file: URI
        // The result intent is null because the camera wrote into the EXTRA_OUTPUT uri, so the
        // activity must go on to crop that same uri.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult crop = nextForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(output, crop.intent.getData());
        // Cleared here so that the save message is messages().get(0), not anything sent during the
        // camera step.
        clearMessages();
        // The crop hands back a 300x300 bitmap in the "data" extra, and the activity saves it.
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));

        byte[] saved = Files.readAllBytes(photoPath(messages().get(0)).toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the saved file was written as JPEG.
        assertEquals((byte) 0xFF, saved[0]);
        assertEquals((byte) 0xD8, saved[1]);
    }

    @Test
    public void aGalleryPickGoesToTheCrop() {
        main.OpenGallery();
        ShadowActivity.IntentForResult pick = nextForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picker's file: uri must reach the crop unchanged, unlike the camera's content:
        // output.
        Uri picked = Uri.parse("file:///sdcard/DCIM/picked.jpg");
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, nextForResult().intent.getData());
    }

    @Test
    public void takePhotoAndSaveKeepsTheCameraPhoto() throws Exception {
        main.TakePhotoAndSave();
        ShadowActivity.IntentForResult camera = nextForResult();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Plays the camera app by writing a 40x30 JPEG under MainActivity.TEMP_NAME in external
        // storage, the file the output uri is expected to resolve to.
        File photo = new File(Environment.getExternalStorageDirectory(), MainActivity.TEMP_NAME);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        try (Cursor shared = main.getContentResolver().query(output, null, null, null, null)) {
            assertTrue(shared.moveToFirst()); // the camera reaches the photo file through the app's provider
            // The provider's SIZE column equals the file's length, which shows that the output uri
            // and the photo are one file.
            assertEquals(photo.length(), shared.getLong(shared.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
        clearMessages();
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // A width of 40 shows that the saved file is the camera's 40x30 photo, so this path skips
        // the crop.
        assertEquals(40, BitmapFactory.decodeFile(photoPath(messages().get(0)).getPath()).getWidth());
    }

    @Test
    public void aPhotoThatCannotBeStoredSendsNoPath() throws Exception {
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM").createNewFile()); // a file, not the folder
        clearMessages();
        // Calls the crop result directly with its request code. With DCIM a plain file, the photo
        // cannot be written, and no message at all may follow, not even a failure one.
        main.onActivityResult(MainActivity.PHOTORESOULT, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        assertEquals(List.of(), messages());
    }

    /**
     * The time of 1000 ms is read back below as the string "1000" from GetLocationTime.
     */
    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(1000);
        return location;
    }

    @Test
    public void locationFollowsTheGps() {
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider off, startLocation reports false.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertFalse(main.startLocation());

        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(31.2, 121.5));
        clearMessages();
        // With the provider on, startLocation returns true and the last known fix, 31.2 and 121.5,
        // is readable at once, before any update arrives.
        assertTrue(main.startLocation());
        assertEquals("31.2", main.GetLatitude());
        assertEquals("121.5", main.GetLongitude());
        assertEquals("1000", main.GetLocationTime());

        // A new fix reaches the app only after the main looper runs. The app then sends ".:
        // updateLocation::" and the latitude becomes 22.3.
        shadowOf(manager).simulateLocation(fix(22.3, 114.2));
        idle();
        assertTrue(messages().contains(".: updateLocation::"));
        assertEquals("22.3", main.GetLatitude());
    }

    @Test
    public void theMicrophoneAnswerReachesTheCallback() {
        List<Boolean> answers = new ArrayList<>();
        main.requestMicrophonePermission(answers::add);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The microphone request uses code 4. An answer under any other code, such as 100 below,
        // must not reach the callback.
        assertEquals(4, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);

        // Each answer under code 4 reaches the callback, so a grant and then a denial give [true,
        // false]; the answer under code 100 adds nothing.
        main.onRequestPermissionsResult(4, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        main.onRequestPermissionsResult(4, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        main.onRequestPermissionsResult(100, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of(true, false), answers);
    }

    @Test
    public void permissionsAreCheckedAndAskedFor() {
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(main.CheckPromission(Manifest.permission.RECORD_AUDIO, 10087));
        // A missing permission returns false and is asked for under the caller's request code, 9
        // here.
        assertFalse(main.CheckPromission(Manifest.permission.ACCESS_FINE_LOCATION, 9));
        assertEquals(9, shadowOf(main).getLastRequestedPermission().requestCode);

        main.ReqOpenExternalPermissions();
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
    }

    @Test
    public void theScreenIsDimmedAndFullScreen() {
        // 128 out of 255 becomes the window brightness 128/255 ≈ 0.502. It is checked only after
        // idle because the change runs on the main looper.
        main.setSceneBrightness(128);
        idle();
        assertEquals(0.502f, main.getWindow().getAttributes().screenBrightness, 0.001f);
        // -1 is the window value for following the system brightness, and it is passed through
        // unchanged.
        main.setSceneBrightness(-1);
        idle();
        assertEquals(-1f, main.getWindow().getAttributes().screenBrightness, 0f);
        // Both immersive flags must be set; other visibility bits are masked off and not checked.
        int flags = main.getWindow().getDecorView().getSystemUiVisibility();
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, flags & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
