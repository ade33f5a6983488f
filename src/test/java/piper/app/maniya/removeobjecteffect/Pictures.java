package piper.app.maniya.removeobjecteffect;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Pictures and touches that the tests hand to the app. */
public class Pictures {
    /** Left half red, right half blue. */
    public static Bitmap twoColours(int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        for (int x = 0; x < width / 2; x++) {
            for (int y = 0; y < height; y++) {
                b.setPixel(x, y, Color.RED);
            }
        }
        return b;
    }

    /** Writes the picture to a file, as a picker returns it. */
    public static Uri fileUri(Bitmap b, File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** A picker's answer: the picture as a file in the app's cache. */
    public static Intent picked(Context context, Bitmap b) throws IOException {
        return new Intent().setData(fileUri(b, new File(context.getCacheDir(), "picked.png")));
    }

    /** Sends one touch event of up to two pointers, given as x0, y0, x1, y1. */
    public static void touch(View v, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        MotionEvent e = MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
