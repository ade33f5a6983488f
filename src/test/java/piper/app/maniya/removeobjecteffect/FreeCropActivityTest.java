/*
 * Checks FreeCropActivity under Robolectric by tracing a diamond on a 200x100 picture, red on its
 * left half and blue on its right, and then pressing Done. The touches are sent in view
 * coordinates, found by running picture points through the ImageView's image matrix, the reverse
 * of the activity's own mapping. The cut is checked for size, red inside and transparency outside.
 * cropForLayer decides whether the activity returns a result or opens EditActivity, and Done
 * without a trace must only show a toast.
 */
package piper.app.maniya.removeobjecteffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import piper.app.maniya.removeobjecteffect.activity.EditActivity;
import piper.app.maniya.removeobjecteffect.activity.FreeCropActivity;
import piper.app.maniya.removeobjecteffect.other.Util;

@RunWith(RobolectricTestRunner.class)
public class FreeCropActivityTest {

    private static Activity open(Bitmap picture) {
        Util.bitmap = picture;
        Activity crop = Robolectric.buildActivity(FreeCropActivity.class).setup().get();
        // Lets layout run so the ImageView has its image matrix before any touch is mapped.
        shadowOf(Looper.getMainLooper()).idle();
        return crop;
    }

    /** Traces a diamond round the red half's centre (50, 50) with a radius of 40 picture pixels. */
    private static void traceDiamond(Activity crop) {
        ImageView view = crop.findViewById(R.id.iv_crop);
        // Top, right, bottom, left, then top again: five points, all inside the red half.
        float[] p = {50, 10, 90, 50, 50, 90, 10, 50, 50, 10};
        view.getImageMatrix().mapPoints(p);
        for (int i = 0; i < p.length; i += 2) {
            // A down, three moves and an up give the five points the activity records.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == p.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            Pictures.touch(view, action, p[i], p[i + 1]);
        }
    }

    private static Activity cut(boolean forNewLayer) {
        EditActivity.cropForLayer = forNewLayer;
        Activity crop = open(Pictures.twoColours(200, 100));
        traceDiamond(crop);
        crop.findViewById(R.id.btn_done).performClick();
        assertTrue(crop.isFinishing());
        return crop;
    }

    @Test
    public void cutKeepsInsideOfTraceAndGoesToEdit() {
        Activity crop = cut(false);
        Bitmap cut = Util.bitmap;
        // Bounds from 10 to 90 on each axis give 80 pixels; the tolerance allows for anti-aliased
        // edges and rounding out.
        assertEquals(80, cut.getWidth(), 2);
        assertEquals(80, cut.getHeight(), 2);
        int c = cut.getWidth() / 2;
        assertEquals(Color.RED, cut.getPixel(c, c));
        assertEquals(Color.RED, cut.getPixel(c, 5));
        // Corner pixels fall outside the diamond, so SRC_IN left them transparent.
        assertEquals(0, Color.alpha(cut.getPixel(3, 3)));
        assertEquals(0, Color.alpha(cut.getPixel(cut.getWidth() - 3, cut.getHeight() - 3)));
        assertEquals(EditActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cutForNewLayerReturnsToEditAndClearsFlag() {
        Activity crop = cut(true);
        assertFalse(EditActivity.cropForLayer);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertNull(shadowOf(crop).getNextStartedActivity());
    }

    @Test
    public void doneWithoutTraceAsksForOne() {
        Bitmap picture = Pictures.twoColours(200, 100);
        Activity crop = open(picture);
        crop.findViewById(R.id.btn_done).performClick();

        assertEquals("Trace round the object first", ShadowToast.getTextOfLatestToast());
        // With no trace, Util.bitmap must still be the same picture object.
        assertSame(picture, Util.bitmap);
        assertFalse(crop.isFinishing());
    }
}
