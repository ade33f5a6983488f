/*
 * Lets the user get a photo from the gallery or the camera, stores it in the shared static
 * Util.bitmap and opens the crop screen. A click on llCP shows a chooser dialog whose two entries
 * call openGallery or takePhoto; both results arrive in onActivityResult, which decodes the image
 * and starts FreeCropActivity. The camera file Uri is kept in imageUri and saved across
 * recreation, because the camera branch reads the photo from that Uri instead of from the result
 * intent.
 */
package piper.app.maniya.removeobjecteffect.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import piper.app.maniya.removeobjecteffect.R;
import piper.app.maniya.removeobjecteffect.other.Util;

public class MainActivity extends AppCompatActivity {

    LinearLayout llCol, llCP;
    private Uri imageUri;
    private static final int TAKE_PICTURE = 1;
    private static final int PICK_IMAGE_REQUEST = 11;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery result: the Uri comes in the result intent, and after decoding, the crop screen
        // is started under the same request code 11.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK
                && data != null && data.getData() != null) {
            Uri filePath = data.getData();
            try {

                Util.bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);

                Intent i = new Intent(this, FreeCropActivity.class);
                startActivityForResult(i, PICK_IMAGE_REQUEST);

            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
            // Camera result: the photo was written to the file named in takePhoto, so it is read
            // from imageUri instead of from data; notifyChange tells observers of that Uri that it
            // changed before it is decoded.
            Uri selectedImage = imageUri;
            getContentResolver().notifyChange(selectedImage, null);
            ContentResolver cr = getContentResolver();
            Bitmap bitmap;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(cr, selectedImage);
                Util.bitmap = bitmap;
                Intent i = new Intent(this, FreeCropActivity.class);
                startActivityForResult(i, PICK_IMAGE_REQUEST);
            } catch (Exception e) {
                Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Restores the camera file Uri when the activity is recreated, for example while the
        // camera app was open, so the TAKE_PICTURE branch still has the Uri to read.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        llCol = findViewById(R.id.llCol);
        llCP = findViewById(R.id.llCP);

        llCol.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

            }
        });

        llCP.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Each entry of the chooser dialog starts its request and then dismisses the
                // dialog.
                final Dialog dialog = new Dialog(MainActivity.this);
                dialog.setContentView(R.layout.img_choose);
                dialog.setTitle("Choose");

                LinearLayout llCamera = dialog.findViewById(R.id.llCamera);
                LinearLayout llGallery = dialog.findViewById(R.id.llGallery);
                llGallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openGallery();
                        dialog.dismiss();
                    }
                });


                llCamera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        takePhoto();
                        dialog.dismiss();
                    }
                });


                dialog.show();
            }

        });


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }

    /**
     * The photo always goes to the same file at the root of external storage, so each capture
     * overwrites the last one; the same Uri is given to the camera and kept in imageUri for the
     * result.
     */
    public void takePhoto() {
        String filename = "Pic.jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File sd = Environment.getExternalStorageDirectory();
        File dest = new File(sd, filename);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(dest));
        imageUri = Uri.fromFile(dest);
        startActivityForResult(intent, TAKE_PICTURE);
    }


    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }


}
