/*
 * Checks GalleryAdapter, the effect thumbnail adapter, and provides editorAdapter, which builds it
 * from R.array.image_ids as the editor does so other tests share that setup. Each row is an
 * ImageView showing one thumbnail, and the selected position gets SELECTED_COLOR as its background
 * while all others stay transparent, starting with position 0 selected.
 */
package effects;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import best.nameeditorinstyle.nameart.R;

@RunWith(RobolectricTestRunner.class)
public class GalleryAdapterTest {
    // As the editor's setupFilterGrid fills the grid.
    public static GalleryAdapter editorAdapter(Context context) {
        ArrayList<ImageItem> items = new ArrayList<>();
        // The typed array is recycled after reading, and -1 is the fallback returned when an entry
        // is not a resource.
        TypedArray ids = context.getResources().obtainTypedArray(R.array.image_ids);
        for (int i = 0; i < ids.length(); i++) {
            items.add(new ImageItem(ids.getResourceId(i, -1)));
        }
        ids.recycle();
        return new GalleryAdapter(context, R.layout.gallery_image_layout1, items);
    }

    @Test
    public void listsOneThumbnailPerEffectAndFramesTheChosenOne() {
        Context context = RuntimeEnvironment.getApplication();
        GalleryAdapter adapter = editorAdapter(context);
        TypedArray ids = context.getResources().obtainTypedArray(R.array.image_ids);
        assertEquals(ids.length(), adapter.getCount());
        GridView grid = new GridView(context);
        for (int i = 0; i < ids.length(); i++) {
            ImageView item = (ImageView) adapter.getView(i, null, grid);
            // Each row's drawable must come from the resource id at the same index.
            assertEquals(ids.getResourceId(i, -1), shadowOf(item.getDrawable()).getCreatedFromResId());
            assertEquals(i == 0 ? GalleryAdapter.SELECTED_COLOR : Color.TRANSPARENT,
                    ((ColorDrawable) item.getBackground()).getColor());
        }
        ids.recycle();

        // Moving the selection to 3 must clear the frame from row 0 and apply it to row 3 even
        // when row 3 reuses row 0's view as its convert view, so a recycled view never keeps an
        // old background.
        adapter.setSelectedPosition(3);
        ImageView recycled = (ImageView) adapter.getView(0, null, grid);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) recycled.getBackground()).getColor());
        assertEquals(GalleryAdapter.SELECTED_COLOR,
                ((ColorDrawable) adapter.getView(3, recycled, grid).getBackground()).getColor());
    }
}
