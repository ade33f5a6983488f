/*
 * Tests the launcher screen under Robolectric. The app is started from the manifest's launcher
 * intent. The photo-source dialog behind llCP is opened, one option is tapped, and the request
 * that option started is answered directly. A gallery pick or a camera photo must land in
 * Util.bitmap and open FreeCropActivity, and a camera photo whose file is gone must show a failure
 * toast.
 */
package piper.app.maniya.removeobjecteffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import piper.app.maniya.removeobjecteffect.activity.FreeCropActivity;
import piper.app.maniya.removeobjecteffect.other.Util;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the app as its launcher does, from the manifest's launcher intent. */
    static ActivityController<? extends Activity> start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher class is read from the manifest rather than named in code, and
        // startOpensMainLayout then checks its simple name.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch).setup();
    }

    private static ShadowActivity.IntentForResult choose(Activity main, int option) {
        main.findViewById(R.id.llCP).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // option is the view id of the dialog entry to tap.
        dialog.findViewById(option).performClick();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    @Test
    public void startOpensMainLayout() throws Exception {
        Activity main = start().get();
        assertEquals("MainActivity", main.getClass().getSimpleName());
        assertTrue(main.findViewById(R.id.llCol).isShown());
        assertTrue(main.findViewById(R.id.llCP).isShown());
    }

    @Test
    public void galleryPhotoGoesToFreeCrop() throws Exception {
        Activity main = start().get();
        ShadowActivity.IntentForResult chooser = choose(main, R.id.llGallery);
        // The request is a chooser, and the actual picker travels in its EXTRA_INTENT.
        Intent picker = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());

        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, Pictures.picked(main, Pictures.twoColours(60, 40)));

        assertEquals(60, Util.bitmap.getWidth());
        assertEquals(40, Util.bitmap.getHeight());
        assertEquals(FreeCropActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cameraPhotoGoesToFreeCropOrFailsToLoad() throws Exception {
        ActivityController<? extends Activity> app = start();
        ShadowActivity.IntentForResult camera = choose(app.get(), R.id.llCamera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File pic = new File(Environment.getExternalStorageDirectory(), "Pic.jpg");
        // The camera is told to write to Pic.jpg in external storage, so the photo is read from
        // that file rather than from returned data.
        assertEquals(Uri.fromFile(pic), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // Recreating the activity checks that a fresh instance still handles the camera's answer.
        Activity main = app.recreate().get();

        // Writing the picture to that file plays the camera's part, so the result carries no data.
        Pictures.fileUri(Pictures.twoColours(30, 20), pic);
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(30, Util.bitmap.getWidth());
        assertEquals(FreeCropActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        assertTrue(pic.delete());
        // With the file deleted, the same result must fail with a toast.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals("Failed to load", ShadowToast.getTextOfLatestToast());
    }
}
