/*
 * Supplies a RecyclerView with square image tiles loaded by Glide, either from URL strings or from
 * drawable resource ids, and reports taps to a listener by item position. useUrls picks the source
 * for both counting and binding. Each constructor fills only one source and leaves the other null,
 * so the flag must match the constructor used.
 */
package best.nameeditorinstyle.nameart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
    private int[] imageIds;
    OnItemClickListener listener;
    ArrayList<String> items;
    Context context;
    boolean useUrls;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ImageViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.theme_img);
        }
    }

    public ImageAdapter(Context context, ArrayList<String> items, boolean useUrls) {
        this.items = items;
        this.context = context;
        this.useUrls = useUrls;
    }

    public ImageAdapter(Context context, boolean useUrls, int[] imageIds) {
        this.context = context;
        this.useUrls = useUrls;
        this.imageIds = imageIds;
    }

    @Override
    public int getItemCount() {
        // The count comes from the same source that onBindViewHolder reads, so bound positions
        // stay within bounds.
        return this.useUrls ? items.size() : imageIds.length;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        if (this.useUrls) {
            // thumbnail(0.5f) first shows a half-resolution copy, and the placeholder shows until
            // any image arrives.
            Glide.with(this.context).load(items.get(position)).thumbnail(0.5f).placeholder(R.drawable.loading4).into(holder.imageView);
        } else {
            Glide.with(this.context).load(imageIds[position]).thumbnail(0.5f).placeholder(R.drawable.loading4).into(holder.imageView);
        }
        // A fresh listener is set on every bind. The position passed on is taken from the holder
        // when clicked, not from the bound position.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClicked(holder, view);
            }
        });
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.square_frame_item, viewGroup, false);
        return new ImageViewHolder(itemView);
    }

    private void onItemClicked(ImageViewHolder holder, View view) {
        // The listener must be set before the first tap. getAdapterPosition can return
        // RecyclerView.NO_POSITION (-1) while an item is being removed, and that value is passed
        // on as is.
        listener.onItemClick(holder.getAdapterPosition());
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }
}
