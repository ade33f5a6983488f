/*
 * Lets the user trace a freehand outline over the picture in Util.bitmap and cuts out what it
 * encloses. Touches are mapped to picture pixels, added to a Path and drawn in red on a copy of
 * the picture, and each new touch-down starts the trace over. Done fills the closed path and keeps
 * only the pixels inside it, clipped to the path's bounds. It stores that cut in Util.bitmap, then
 * returns RESULT_OK and clears EditActivity.cropForLayer when that flag is set, or else opens
 * EditActivity.
 */
package piper.app.maniya.removeobjecteffect.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import piper.app.maniya.removeobjecteffect.R;
import piper.app.maniya.removeobjecteffect.other.Util;

public class FreeCropActivity extends AppCompatActivity implements View.OnTouchListener {
    private ImageView iv_crop;
    /**
     * original stays untouched for the cut, while shown is the copy the red trace is drawn on.
     */
    private Bitmap original, shown;
    private Canvas traceCanvas;
    private final Paint tracePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Points recorded in the current trace: the down plus each move and up.
     */
    private int points;
    private float lastX, lastY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_crop);
        original = Util.bitmap;
        iv_crop = findViewById(R.id.iv_crop);
        iv_crop.setOnTouchListener(this);
        tracePaint.setColor(Color.RED);
        tracePaint.setStyle(Paint.Style.STROKE);
        // The stroke is one percent of the picture's width, at least 2 pixels: 200 wide gives 2
        // and 1000 wide gives 10.
        tracePaint.setStrokeWidth(Math.max(2, original.getWidth() / 100f));
        resetTrace();
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
    }

    private void resetTrace() {
        path.reset();
        points = 0;
        // A fresh mutable copy throws away the drawn trace while original stays clean.
        shown = original.copy(Bitmap.Config.ARGB_8888, true);
        traceCanvas = new Canvas(shown);
        iv_crop.setImageBitmap(shown);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The trace is kept in the picture's own pixels, not in the screen's.
        Matrix toBitmap = new Matrix();
        iv_crop.getImageMatrix().invert(toBitmap);
        float[] p = {event.getX() - iv_crop.getPaddingLeft(), event.getY() - iv_crop.getPaddingTop()};
        toBitmap.mapPoints(p);
        // Converts drawable units to bitmap pixels when they differ: an intrinsic width of 100
        // over a 200-pixel bitmap doubles each coordinate.
        float scale = (float) shown.getWidth() / iv_crop.getDrawable().getIntrinsicWidth();
        float x = p[0] * scale, y = p[1] * scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                resetTrace();
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                traceCanvas.drawLine(lastX, lastY, x, y, tracePaint);
                iv_crop.invalidate();
                break;
            default:
                // Other actions, such as a second finger going down, add no point and draw
                // nothing.
                return true;
        }
        points++;
        lastX = x;
        lastY = y;
        return true;
    }

    private void crop() {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        Rect r = new Rect();
        bounds.roundOut(r);
        // At least three points are needed to enclose any area. intersect clips r to the picture
        // and returns false when the trace lies wholly outside it.
        if (points < 3 || !r.intersect(0, 0, original.getWidth(), original.getHeight())) {
            Toast.makeText(this, "Trace round the object first", Toast.LENGTH_SHORT).show();
            return;
        }
        // The closed outline is filled, then only the picture's pixels inside it are kept.
        path.close();
        Bitmap cut = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cut);
        canvas.translate(-r.left, -r.top);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawPath(path, paint);
        // SRC_IN keeps each picture pixel only where the filled path is opaque, so everything
        // outside the outline stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(original, 0, 0, paint);
        Util.bitmap = cut;

        if (EditActivity.cropForLayer) {
            EditActivity.cropForLayer = false;
            setResult(RESULT_OK);
        } else {
            startActivity(new Intent(this, EditActivity.class));
        }
        finish();
    }
}
