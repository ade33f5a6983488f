package piper.app.maniya.removeobjecteffect;

import android.provider.MediaStore;

import org.robolectric.annotation.Implements;

/**
 * Robolectric's own shadow makes MediaStore.Images.Media.getBitmap answer a blank 100x100 picture
 * without reading the Uri. This shadow, named in robolectric.properties, implements nothing, so the
 * framework's real getBitmap runs and reads the picked file.
 */
@Implements(MediaStore.Images.Media.class)
public class RealMediaStore {
}
