package piper.app.maniya.removeobjecteffect.other;

import android.graphics.Bitmap;

public class Util {
    // The picture that each screen hands on to the next.
    public static Bitmap bitmap;
}
