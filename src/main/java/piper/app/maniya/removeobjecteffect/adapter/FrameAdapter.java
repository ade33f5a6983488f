/*
 * Adapts a list of FrameModel entries into thumbnail ImageViews, one per position. The position
 * last passed to selectPosition gets an accent background.
 */
package piper.app.maniya.removeobjecteffect.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import piper.app.maniya.removeobjecteffect.R;
import piper.app.maniya.removeobjecteffect.model.FrameModel;

public class FrameAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<FrameModel> framelist;
    /**
     * -1 matches no position, so nothing is highlighted until a selection is made.
     */
    private int selected = -1;

    public FrameAdapter(Context context, ArrayList<FrameModel> framelist) {
        this.context = context;
        this.framelist = framelist;
    }

    /**
     * Only stores the position; views already drawn keep their background until getView runs for
     * them again.
     */
    public void selectPosition(int position) {
        selected = position;
    }

    @Override
    public int getCount() {
        return framelist.size();
    }

    @Override
    public Object getItem(int position) {
        return framelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        imageView.setImageResource(framelist.get(position).getThumbId());
        // The selected thumbnail stands on an accent-coloured border.
        imageView.setPadding(4, 4, 4, 4);
        // Recycled views may carry an old highlight, so every other entry is set back to colour 0,
        // which is transparent.
        imageView.setBackgroundColor(position == selected ? context.getResources().getColor(R.color.colorAccent) : 0);
        return imageView;
    }
}
