package effects;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

// SKELETON: to be written (issue 8)
public class GalleryAdapter extends ArrayAdapter<ImageItem> {
    public GalleryAdapter(Context context, int layoutId, ArrayList<ImageItem> items) {
        super(context, layoutId, items);
    }

    public void setSelectedPosition(int position) {
    }
}
