/*
 * Moves, scales and rotates the touched view from raw touch events. Each event is reduced to the
 * midpoint, distance and angle of its first two pointers. A down, an up or a change in finger
 * count stores these, with the view's current transform, as a baseline. Each later move with the
 * same count applies the change since that baseline.
 */
package piper.app.maniya.removeobjecteffect.MyTouch;

import android.view.MotionEvent;
import android.view.View;

/** One finger drags the view; two fingers pinch-zoom and rotate it. */
public class MultiTouchListener implements View.OnTouchListener {
    /**
     * Finger count of the current baseline. It is 0 after an up, so the next move sets a new
     * baseline instead of jumping.
     */
    private int fingers;
    private float startX, startY, startDistance, startAngle;
    private float startTranslationX, startTranslationY, startScale, startRotation;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int count = Math.min(event.getPointerCount(), 2);
        // The points are taken in the parent's coordinates, which the view's own transform leaves alone.
        float[] p = new float[4];
        for (int i = 0; i < count; i++) {
            p[2 * i] = event.getX(i);
            p[2 * i + 1] = event.getY(i);
        }
        view.getMatrix().mapPoints(p);
        // With one finger the second point copies the first, so the midpoint is that finger and
        // the distance and angle are both 0.
        if (count == 1) {
            p[2] = p[0];
            p[3] = p[1];
        }
        float x = (p[0] + p[2]) / 2, y = (p[1] + p[3]) / 2;
        float distance = (float) Math.hypot(p[2] - p[0], p[3] - p[1]);
        float angle = (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));

        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && count == fingers) {
            view.setTranslationX(startTranslationX + x - startX);
            view.setTranslationY(startTranslationY + y - startY);
            // startDistance is 0 when the baseline came from one finger, so scaling waits for a
            // two-finger baseline.
            if (count == 2 && startDistance > 0) {
                // For example, fingers 10 apart at 0 degrees that move to 20 apart at 90 degrees
                // give twice startScale and startRotation plus 90.
                float scale = startScale * distance / startDistance;
                view.setScaleX(scale);
                view.setScaleY(scale);
                view.setRotation(startRotation + angle - startAngle);
            }
        } else {
            // A finger came down or went up: the gesture starts again from here.
            boolean down = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN
                    || action == MotionEvent.ACTION_MOVE;
            fingers = down ? count : 0;
            startX = x;
            startY = y;
            startDistance = distance;
            startAngle = angle;
            startTranslationX = view.getTranslationX();
            startTranslationY = view.getTranslationY();
            startScale = view.getScaleX();
            startRotation = view.getRotation();
        }
        return true;
    }
}
