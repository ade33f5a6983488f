/*
 * Lets the user place movable image layers over a chosen background, adjust the newest layer, and
 * then flatten the result for the next screen. onCreate calls bindView, which fills the frame
 * strip, adds the first layer from the static Util.bitmap and wires the two seek bars. onClick
 * switches the bottom panels and starts gallery picks, and onActivityResult turns each result into
 * a new background, a crop step, or a new layer. Layer ids and their source bitmaps are kept in
 * two lists that are always appended together, so index j in one matches index j in the other. The
 * static imageId holds the id of the newest layer, and only that layer is adjusted.
 */
package piper.app.maniya.removeobjecteffect.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import piper.app.maniya.removeobjecteffect.MyTouch.MultiTouchListener;
import piper.app.maniya.removeobjecteffect.R;
import piper.app.maniya.removeobjecteffect.adapter.FrameAdapter;
import piper.app.maniya.removeobjecteffect.model.FrameModel;
import piper.app.maniya.removeobjecteffect.other.Util;
import piper.app.maniya.removeobjecteffect.view.HorizontalListView;

public class EditActivity extends AppCompatActivity implements View.OnClickListener {
    private FrameLayout frm_main;
    private ImageView iv_back, iv_done;
    private ImageView iv_backgroundimg, iv1, iv2, iv3;
    private TextView txt1, txt2, txt3;
    private LinearLayout ll_background, ll_adjust, ll_seekbar;

    private HorizontalListView hlv_frame;
    private FrameAdapter frameAdapter;
    private ArrayList<FrameModel> framelist;

    private RelativeLayout rel_img;

    private ImageView imageView;
    /**
     * Id of the newest layer view; being static, its value carries over to later instances of this
     * screen, and each added layer increments it.
     */
    public static int imageId = 0;
    /**
     * Ids of the layer views in rel_img, in the order they were added; paired by index with
     * imagelistbitmap.
     */
    private ArrayList<Integer> imagelist = new ArrayList<>();

    /**
     * Unblurred source bitmap of each layer; side blur is always redrawn from these, so repeated
     * moves of the seek bar do not stack blurs.
     */
    private ArrayList<Bitmap> imagelistbitmap = new ArrayList<>();

    private static final int PICK_IMAGE_REQUEST = 11;
    private Bitmap bgbitmap;
    /**
     * Request code for picking a new layer image; the picked image goes through the crop screen
     * (request 12) before the layer is added.
     */
    private static final int PICK_LAYER_REQUEST = 111;

    Random r;
    private int randomNo;

    private SeekBar seek_opacity, seek_sideblur;
    private Bitmap dynamicbitmap;
    private int blurRadius = 150;

    /**
     * Static flag set when the crop screen is started for a new layer, and cleared when that crop
     * comes back without RESULT_OK.
     */
    public static boolean cropForLayer = false;

    /**
     * Looks up the views, registers this activity as their click listener, highlights the first
     * tab, fills the frame strip and creates the first layer; it must run after setContentView,
     * because every lookup uses the inflated layout.
     */
    private void bindView() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_done = findViewById(R.id.iv_done);
        iv_done.setOnClickListener(this);

        frm_main = findViewById(R.id.frm_main);

        iv_backgroundimg = findViewById(R.id.iv_backgroundimg);
        ll_background = findViewById(R.id.ll_background);
        ll_background.setOnClickListener(this);

        ll_adjust = findViewById(R.id.ll_adjust);
        ll_adjust.setOnClickListener(this);
        findViewById(R.id.ll_gallery).setOnClickListener(this);

        iv1 = findViewById(R.id.iv1);
        iv2 = findViewById(R.id.iv2);
        iv3 = findViewById(R.id.iv3);

        txt1 = findViewById(R.id.txt1);
        txt2 = findViewById(R.id.txt2);
        txt3 = findViewById(R.id.txt3);

        iv1.setColorFilter(getResources().getColor(R.color.colorAccent));
        txt1.setTextColor(getResources().getColor(R.color.colorAccent));

        hlv_frame = findViewById(R.id.hlv_frame);
        hlv_frame.setVisibility(View.VISIBLE);
        //Adding frame list
        setFrameArrayList();
        //set adapter
        frameAdapter = new FrameAdapter(EditActivity.this, framelist);
        hlv_frame.setAdapter(frameAdapter);

        // Entry 0 of the frame list is the gallery tile and opens the background picker; any other
        // entry sets its frame drawable as the background at once.
        hlv_frame.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                frameAdapter.selectPosition(position);
                frameAdapter.notifyDataSetChanged();

                if (position == 0) {
                    //gallery
                    openGallery();
                } else {
                    iv_backgroundimg.setImageDrawable(getResources().getDrawable(framelist.get(position).getFrmId()));
                }
            }
        });

        rel_img = findViewById(R.id.rel_img);

        // The first layer takes the current imageId and the bitmap now in Util.bitmap; the id and
        // the bitmap are added to their lists together so the two lists stay aligned.
        imageView = new ImageView(EditActivity.this);
        imageView.setId(imageId);
        imagelist.add(imageId);
        imagelistbitmap.add(Util.bitmap);

        rel_img.addView(imageView);
        imageView.setImageBitmap(Util.bitmap);

        imageView.setOnTouchListener(new MultiTouchListener());


        ll_seekbar = findViewById(R.id.ll_seekbar);

        seek_opacity = findViewById(R.id.seek_opacity);
        seek_opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // Maps progress to alpha with a floor of 0.3: progress 0 gives 0.3, progress 20
                // gives 50/100 = 0.5, and progress 70 gives 1.0.
                float opacity = (float) (30 + i)/100;

                for (int j = 0; j < imagelist.size(); j++) {


                    View scaleImageView = rel_img.findViewById(imagelist.get(j));

                    // Only the view whose id equals imageId, the newest layer, is changed; older
                    // layers keep the alpha they last had.
                    if (imagelist.get(j) == imageId && scaleImageView instanceof ImageView) {
                        scaleImageView.setAlpha(opacity);
                    }

                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seek_sideblur = findViewById(R.id.seek_sideblur);
        seek_sideblur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                for (int j = 0; j < imagelist.size(); j++) {


                    ImageView scaleImageView = rel_img.findViewById(imagelist.get(j));

                    if (imagelist.get(j) == imageId && scaleImageView instanceof ImageView) {

                        // BlurMaskFilter needs a radius above zero, so progress 0 is drawn with
                        // radius 1; the return leaves the listener at once.
                        if (i == 0) {
                            scaleImageView.setImageBitmap(sideblur(imagelistbitmap.get(j), 1));
                            scaleImageView.setContentDescription("1");
                            blurRadius = 1;
                            return;
                        } else {
                            // Blurs from the stored bitmap at the same index as the id, so each
                            // change starts again from the original pixels. The radius is also
                            // kept in blurRadius.
                            scaleImageView.setImageBitmap(sideblur(imagelistbitmap.get(j), i));
                            // The current radius is kept as text on the view, and also in blurRadius.
                            scaleImageView.setContentDescription("" + i);
                            blurRadius = i;
                        }

                    }

                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


    }

    /**
     * Renders v and its children into a new ARGB_8888 bitmap of the view's current size; the view
     * must already be laid out, since Bitmap.createBitmap rejects a width or height of zero.
     */
    private Bitmap getMainFrameBitmap(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

    /**
     * Both pickers send the same image chooser intent and differ only in request code; in
     * onActivityResult that code decides whether the image becomes the background or a new layer.
     */
    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }

    private void openLayerGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_LAYER_REQUEST);
    }

    /**
     * Position 0 is the gallery entry that the item click handler treats specially; positions 1 to
     * 16 are fixed frames, each built from a pair of drawables.
     */
    private void setFrameArrayList() {
        framelist = new ArrayList<>();
        framelist.add(new FrameModel(R.drawable.ic_galleryim, R.drawable.ic_galleryim));

        framelist.add(new FrameModel(R.drawable.bs1, R.drawable.bg1));
        framelist.add(new FrameModel(R.drawable.bs2, R.drawable.bg2));
        framelist.add(new FrameModel(R.drawable.bs3, R.drawable.bg3));
        framelist.add(new FrameModel(R.drawable.bs4, R.drawable.bg4));
        framelist.add(new FrameModel(R.drawable.bs5, R.drawable.bg5));
        framelist.add(new FrameModel(R.drawable.bs6, R.drawable.bg6));


        framelist.add(new FrameModel(R.drawable.bs7, R.drawable.bg7));
        framelist.add(new FrameModel(R.drawable.bs8, R.drawable.bg8));
        framelist.add(new FrameModel(R.drawable.bs9, R.drawable.bg9));
        framelist.add(new FrameModel(R.drawable.bs10, R.drawable.bg10));
        framelist.add(new FrameModel(R.drawable.bs11, R.drawable.bg11));
        framelist.add(new FrameModel(R.drawable.bs12, R.drawable.bg12));

        framelist.add(new FrameModel(R.drawable.bs13, R.drawable.bg13));
        framelist.add(new FrameModel(R.drawable.bs14, R.drawable.bg14));
        framelist.add(new FrameModel(R.drawable.bs15, R.drawable.bg15));
        framelist.add(new FrameModel(R.drawable.bs16, R.drawable.bg16));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Background pick: the image is decoded at full size and replaces whatever frame drawable
        // was shown before.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK
                && data != null && data.getData() != null) {
            Uri filePath = data.getData();
            try {

                bgbitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);

                iv_backgroundimg.setImageDrawable(null);

                iv_backgroundimg.setImageBitmap(bgbitmap);

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == PICK_LAYER_REQUEST && resultCode == RESULT_OK
                && data != null && data.getData() != null) {
            Uri filePath = data.getData();
            try {

                // The picked layer image is put in the shared static Util.bitmap before the crop
                // screen is started; the crop result comes back as request 12.
                Util.bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);

                Intent i = new Intent(this, FreeCropActivity.class);
                startActivityForResult(i, 12);
                cropForLayer = true;

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 12 && resultCode == RESULT_OK) {


            // A successful crop adds a new layer. imageId is incremented first, so the new view
            // gets a fresh id and becomes the only one the seek bars change. Its bitmap is read
            // from Util.bitmap.
            imageView = new ImageView(EditActivity.this);
            imageId++;
            imageView.setId(imageId);
            imagelist.add(imageId);


            rel_img.addView(imageView);

            imageView.setOnTouchListener(new MultiTouchListener());

            imageView.setImageBitmap(Util.bitmap);

            imagelistbitmap.add(Util.bitmap);

        } else if (requestCode == 12) {
            cropForLayer = false;
        } else if (requestCode == 1111) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first hides any open panel, and leaves the screen only when both panels are already
        // hidden.
        if (hlv_frame.getVisibility() == View.VISIBLE || ll_seekbar.getVisibility() == View.VISIBLE) {
            hlv_frame.setVisibility(View.GONE);
            ll_seekbar.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_done:
                // Flattens frm_main, meaning the background with every layer where it is currently
                // placed, into Util.bitmap for the next screen.
                Util.bitmap = getMainFrameBitmap(frm_main);
                Intent intent = new Intent(this, ImageEditActivity.class);
                startActivityForResult(intent, PICK_IMAGE_REQUEST);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;


            // Each tab paints its own icon and label in the accent color and resets the other two
            // to white. The frame strip and the seek bar panel are never left open together.
            case R.id.ll_background:
                iv1.setColorFilter(getResources().getColor(R.color.colorAccent));
                iv2.setColorFilter(getResources().getColor(R.color.whitePure));
                iv3.setColorFilter(getResources().getColor(R.color.whitePure));
                txt1.setTextColor(getResources().getColor(R.color.colorAccent));
                txt2.setTextColor(getResources().getColor(R.color.whitePure));
                txt3.setTextColor(getResources().getColor(R.color.whitePure));
                if (hlv_frame.getVisibility() == View.VISIBLE) {
                    hlv_frame.setVisibility(View.GONE);
                } else {
                    hlv_frame.setVisibility(View.VISIBLE);
                    ll_seekbar.setVisibility(View.GONE);
                }

                break;

            case R.id.ll_adjust:
                iv1.setColorFilter(getResources().getColor(R.color.whitePure));
                iv2.setColorFilter(getResources().getColor(R.color.whitePure));
                iv3.setColorFilter(getResources().getColor(R.color.colorAccent));
                txt1.setTextColor(getResources().getColor(R.color.whitePure));
                txt2.setTextColor(getResources().getColor(R.color.whitePure));
                txt3.setTextColor(getResources().getColor(R.color.colorAccent));
                if (ll_seekbar.getVisibility() == View.VISIBLE) {
                    ll_seekbar.setVisibility(View.GONE);
                } else {
                    ll_seekbar.setVisibility(View.VISIBLE);
                    hlv_frame.setVisibility(View.GONE);
                }
                break;

            case R.id.ll_gallery:
                iv1.setColorFilter(getResources().getColor(R.color.whitePure));
                iv2.setColorFilter(getResources().getColor(R.color.colorAccent));
                iv3.setColorFilter(getResources().getColor(R.color.whitePure));
                txt1.setTextColor(getResources().getColor(R.color.whitePure));
                txt2.setTextColor(getResources().getColor(R.color.colorAccent));
                txt3.setTextColor(getResources().getColor(R.color.whitePure));

                hlv_frame.setVisibility(View.GONE);
                ll_seekbar.setVisibility(View.GONE);

                // This uses PICK_LAYER_REQUEST, so the picked image is added as a new layer
                // instead of replacing the background.
                openLayerGallery();

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        bindView();
    }


    /**
     * Softens the edges of a bitmap by masking it with a blurred inset rectangle.
     *
     * @param temp source bitmap
     * @param radius blur radius and inset of the rectangle
     * */
    Bitmap sideblur(Bitmap temp, int radius) {
        // The result has the source's size and config and starts fully transparent, so anything
        // outside the mask stays transparent.
        Bitmap dest = Bitmap.createBitmap(temp.getWidth(), temp.getHeight(), temp.getConfig());
        Canvas canvas = new Canvas(dest);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        float inset = radius;
        paint.setMaskFilter(new BlurMaskFilter(inset, BlurMaskFilter.Blur.NORMAL));

        // Draws a rectangle inset by radius on every side with a blur of the same radius, so alpha
        // falls off across a band around the rectangle's edge; for a 500x400 bitmap and radius 50,
        // the rectangle spans 50,50 to 450,350.
        Path path = new Path();
        path.moveTo(inset, inset);
        path.lineTo(canvas.getWidth() - radius, inset);
        path.lineTo(canvas.getWidth() - radius, canvas.getHeight() - radius);
        path.lineTo(inset, canvas.getHeight() - radius);
        path.lineTo(inset, inset);
        path.close();
        canvas.drawPath(path, paint);

        // keep only the source pixels that fall inside the blurred mask
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // With SRC_IN, each source pixel is scaled by the mask alpha under it, so the centre is
        // copied unchanged and pixels fade out toward the border.
        canvas.drawBitmap(temp, 0.0F, 0.0F, paint);
        return dest;
    }

}
