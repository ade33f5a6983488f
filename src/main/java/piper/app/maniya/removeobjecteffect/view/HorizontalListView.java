package piper.app.maniya.removeobjecteffect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** A horizontally scrolling row of its adapter's views; a tap calls the OnItemClickListener. */
public class HorizontalListView extends Gallery {
    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
