package piper.app.maniya.removeobjecteffect;

import android.provider.MediaStore;

import org.robolectric.annotation.Implements;

/** Implements nothing, so the real getBitmap reads the file: Robolectric's own answers a blank 100x100. */
@Implements(MediaStore.Images.Media.class)
public class RealMediaStore {
}
