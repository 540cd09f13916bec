/*
 * Inflates one ImageView per effect, reusing convertView, and paints its background yellow at
 * selectedPosition and transparent elsewhere; setSelectedPosition redraws the grid.
 */
package effects;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The filter grid: one thumbnail per effect, the chosen one framed.
 */
public class GalleryAdapter extends ArrayAdapter<ImageItem> {
    static final int SELECTED_COLOR = Color.YELLOW;

    private final int layoutId;
    /**
     * Starts at 0, so the first effect is framed until another one is chosen.
     */
    private int selectedPosition;

    public GalleryAdapter(Context context, int layoutId, ArrayList<ImageItem> items) {
        super(context, layoutId, items);
        this.layoutId = layoutId;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout's root must be an ImageView, as the cast requires.
        ImageView imageView = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutId, parent, false));
        imageView.setImageResource(getItem(position).getDrawableId());
        // Set on every call, because a reused view may still carry the frame of another position.
        imageView.setBackgroundColor(position == selectedPosition ? SELECTED_COLOR : Color.TRANSPARENT);
        return imageView;
    }
}
