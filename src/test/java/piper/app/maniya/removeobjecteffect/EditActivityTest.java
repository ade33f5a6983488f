/*
 * Drives EditActivity under Robolectric and stands in for the screens it starts by delivering
 * their results directly. Setup puts a 60x60 cut in Util.bitmap before building the activity, so
 * the first layer shows that cut. Helpers tap frame-list entries, fetch a layer's bitmap and run
 * the add-layer round trip of a gallery pick followed by a crop. Util.bitmap and
 * EditActivity.cropForLayer are static and carry data between these steps, so each step sets
 * Util.bitmap just before the result that reads it.
 */
package piper.app.maniya.removeobjecteffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;

import piper.app.maniya.removeobjecteffect.activity.EditActivity;
import piper.app.maniya.removeobjecteffect.activity.FreeCropActivity;
import piper.app.maniya.removeobjecteffect.activity.ImageEditActivity;
import piper.app.maniya.removeobjecteffect.other.Util;
import piper.app.maniya.removeobjecteffect.view.HorizontalListView;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
    private final Bitmap cut = Pictures.twoColours(60, 60);
    private Activity edit;
    private ViewGroup layers;

    /** Opens EditActivity as FreeCropActivity does, with the cut-out in Util.bitmap. */
    @Before
    public void open() {
        Util.bitmap = cut;
        edit = Robolectric.buildActivity(EditActivity.class).setup().get();
        layers = edit.findViewById(R.id.rel_img);
    }

    private View frameEntry(int position) {
        HorizontalListView list = edit.findViewById(R.id.hlv_frame);
        // Robolectric's clock stands still while it runs the looper: the scroll to a tapped entry must end in one step.
        list.setAnimationDuration(0);
        // Runs pending layout so the list has child views to find.
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt counts only visible children: position 3 with first visible position 1 is
        // child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private void tapFrame(int position) {
        View entry = frameEntry(position);
        // The centre of the entry in the list's own coordinates; a down and an up at one spot make
        // a tap.
        float x = entry.getLeft() + entry.getWidth() / 2f, y = entry.getTop() + entry.getHeight() / 2f;
        Pictures.touch(edit.findViewById(R.id.hlv_frame), MotionEvent.ACTION_DOWN, x, y);
        Pictures.touch(edit.findViewById(R.id.hlv_frame), MotionEvent.ACTION_UP, x, y);
    }

    private static Bitmap shown(View view) {
        // Assumes an ImageView holding a BitmapDrawable; anything else throws ClassCastException.
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    /** The add-layer flow: ll_gallery, the picker, FreeCropActivity, then its cut as a new layer. */
    private View addLayer(Bitmap layer) throws Exception {
        IntentForResult crop = startCut();
        // Plays FreeCropActivity's part by leaving the cut in Util.bitmap before RESULT_OK is
        // delivered.
        Util.bitmap = layer;
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The new layer is expected to be the last child.
        return layers.getChildAt(layers.getChildCount() - 1);
    }

    private IntentForResult startCut() throws Exception {
        edit.findViewById(R.id.ll_gallery).performClick();
        IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK, Pictures.picked(edit, Pictures.twoColours(40, 30)));
        // The picked 40x30 picture must land in Util.bitmap, and the flag must mark the crop as
        // being for a layer.
        assertEquals(40, Util.bitmap.getWidth());
        assertTrue(EditActivity.cropForLayer);
        IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(FreeCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        return crop;
    }

    @Test
    public void tapOnFrameSetsBackgroundAndSelectsIt() {
        tapFrame(2);
        int bg2 = BitmapFactory.decodeResource(edit.getResources(), R.drawable.bg2).getPixel(0, 0);
        assertEquals(bg2, shown(edit.findViewById(R.id.iv_backgroundimg)).getPixel(0, 0));
        // Only entry 2 carries the accent; entry 1's background colour is 0.
        assertEquals(edit.getResources().getColor(R.color.colorAccent), ((ColorDrawable) frameEntry(2).getBackground()).getColor());
        assertEquals(0, ((ColorDrawable) frameEntry(1).getBackground()).getColor());
    }

    @Test
    public void firstFrameEntryTakesBackgroundFromGallery() throws Exception {
        tapFrame(0);
        IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        // Cancelling the picker must not close the editor.
        shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertFalse(edit.isFinishing());
        shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK, Pictures.picked(edit, Pictures.twoColours(50, 20)));
        assertEquals(50, shown(edit.findViewById(R.id.iv_backgroundimg)).getWidth());
    }

    @Test
    public void galleryTabAddsCutAsNewLayer() throws Exception {
        Bitmap layer = Pictures.twoColours(20, 20);
        View added = addLayer(layer);
        assertEquals(2, layers.getChildCount());
        assertSame(layer, shown(added));

        // Cancelling the crop adds no layer and still clears the flag that startCut set.
        shadowOf(edit).receiveResult(startCut().intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, layers.getChildCount());
        assertFalse(EditActivity.cropForLayer);
    }

    @Test
    public void touchMovesZoomsAndRotatesLayer() {
        View layer = layers.getChildAt(0);
        // One finger moving from (10,10) to (40,30) shifts the layer by (30,20).
        Pictures.touch(layer, MotionEvent.ACTION_DOWN, 10, 10);
        Pictures.touch(layer, MotionEvent.ACTION_MOVE, 40, 30);
        Pictures.touch(layer, MotionEvent.ACTION_UP, 40, 30);
        assertEquals(30, layer.getTranslationX(), 0.01);
        assertEquals(20, layer.getTranslationY(), 0.01);

        Pictures.touch(layer, MotionEvent.ACTION_DOWN, 10, 10);
        // Pointer index 1 goes into the action bits. The fingers start 10 apart on a level line
        // and then move to 20 apart on an upright one, so scale doubles and rotation turns 90
        // degrees.
        Pictures.touch(layer, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 10, 20, 10);
        Pictures.touch(layer, MotionEvent.ACTION_MOVE, 10, 10, 10, 30);
        assertEquals(2, layer.getScaleX(), 0.01);
        assertEquals(90, layer.getRotation(), 0.01);
    }

    @Test
    public void adjustChangesOnlyNewestLayer() throws Exception {
        View first = layers.getChildAt(0);
        Bitmap layer = Pictures.twoColours(60, 60);
        View newest = addLayer(layer);

        ((SeekBar) edit.findViewById(R.id.seek_opacity)).setProgress(20);
        // Only the newest layer follows the sliders: progress 20 is expected to give alpha 0.5.
        assertEquals(0.5f, newest.getAlpha(), 0.001);
        assertEquals(1f, first.getAlpha(), 0.001);

        ((SeekBar) edit.findViewById(R.id.seek_sideblur)).setProgress(10);
        Bitmap blurred = shown(newest);
        // Side blur fades the corner almost to transparent but leaves the centre pixel as it was.
        // The first layer still shows the same cut object.
        assertTrue(Color.alpha(blurred.getPixel(0, 0)) < 16);
        assertEquals(layer.getPixel(30, 30), blurred.getPixel(30, 30));
        assertSame(cut, shown(first));
    }

    @Test
    public void tabsTogglePanelsAndBackHidesThemFirst() {
        View frames = edit.findViewById(R.id.hlv_frame), seekbars = edit.findViewById(R.id.ll_seekbar);
        edit.findViewById(R.id.ll_adjust).performClick();
        assertEquals(View.VISIBLE, seekbars.getVisibility());
        assertEquals(View.GONE, frames.getVisibility());
        // The adjust tab shows the sliders, hides the frame list and turns txt3 to the accent
        // colour.
        assertEquals(edit.getResources().getColor(R.color.colorAccent), ((TextView) edit.findViewById(R.id.txt3)).getCurrentTextColor());

        edit.findViewById(R.id.ll_background).performClick();
        assertEquals(View.VISIBLE, frames.getVisibility());
        assertEquals(View.GONE, seekbars.getVisibility());
        assertEquals(Color.WHITE, ((TextView) edit.findViewById(R.id.txt3)).getCurrentTextColor());

        // Back first closes the open panel, and only a second back finishes the activity.
        edit.findViewById(R.id.iv_back).performClick();
        assertEquals(View.GONE, frames.getVisibility());
        assertFalse(edit.isFinishing());
        edit.findViewById(R.id.iv_back).performClick();
        assertTrue(edit.isFinishing());
    }

    @Test
    public void doneComposesAndSavesPicture() throws Exception {
        addLayer(Pictures.twoColours(20, 20));
        tapFrame(3);
        View frame = edit.findViewById(R.id.frm_main);
        edit.findViewById(R.id.iv_done).performClick();
        IntentForResult show = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(ImageEditActivity.class.getName(), show.intent.getComponent().getClassName());
        // The composed picture handed on has the size of frm_main.
        assertEquals(frame.getWidth(), Util.bitmap.getWidth());
        assertEquals(frame.getHeight(), Util.bitmap.getHeight());

        // The saving screen is built from the very intent the editor sent.
        Activity image = Robolectric.buildActivity(ImageEditActivity.class, show.intent).setup().get();
        image.findViewById(R.id.btn_save).performClick();
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // saved[0] is taken as the file just written, and its decoded height must match the frame.
        assertEquals(frame.getHeight(), BitmapFactory.decodeFile(saved[0].getPath()).getHeight());
        assertEquals(Activity.RESULT_OK, shadowOf(image).getResultCode());

        // A RESULT_OK from the saving screen closes the editor too.
        shadowOf(edit).receiveResult(show.intent, Activity.RESULT_OK, null);
        assertTrue(edit.isFinishing());
    }
}
