/*
 * Shows the picture in Util.bitmap. On Save it writes that picture as a full-quality PNG, named by
 * the current time, into the public Pictures folder, then reports the path, returns RESULT_OK and
 * closes. An IOException shows a failure toast and leaves the screen open.
 */
package piper.app.maniya.removeobjecteffect.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import piper.app.maniya.removeobjecteffect.R;
import piper.app.maniya.removeobjecteffect.other.Util;

public class ImageEditActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);
        ((ImageView) findViewById(R.id.iv_image)).setImageBitmap(Util.bitmap);
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Returns false when the folder already exists. A folder that can't be made shows up as an
        // IOException when the stream opens.
        dir.mkdirs();
        File file = new File(dir, "RemoveObject_" + System.currentTimeMillis() + ".png");
        // The stream is closed whether or not compress succeeds.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Util.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, "Failed to save", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, "Saved to " + file.getPath(), Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }
}
