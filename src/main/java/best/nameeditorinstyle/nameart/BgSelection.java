/*
 * Shows the six bundled backgrounds in a two-column grid. A tap decodes the chosen drawable into
 * CropImage11.croppedBitmap, the same static field the crop screen fills, and then opens
 * FontMania1, so the editor starts from a background just as it would from a cropped photo. The
 * back control only finishes this screen.
 */
package best.nameeditorinstyle.nameart;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.nameeditorinstyle.nameart.crop.CropImage11;
import best.nameeditorinstyle.nameart.fontmania.FontMania1;

/** Two-column grid of backgrounds; the tapped one becomes the editor's background. */
public class BgSelection extends AppCompatActivity {
    /**
     * Grid positions index this array directly, and the adapter is built from the same array, so
     * the tapped cell and the decoded drawable always match.
     */
    int[] backgrounds = {R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5, R.drawable.bg6};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bg_selection);

        RecyclerView grid = (RecyclerView) findViewById(R.id.bg_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 2));
        ImageAdapter adapter = new ImageAdapter(this, false, backgrounds);
        adapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Decoded at full resource size with no sampling. This screen stays on the back
                // stack beneath the editor.
                CropImage11.croppedBitmap = BitmapFactory.decodeResource(getResources(), backgrounds[position]);
                startActivity(new Intent(getApplicationContext(), FontMania1.class));
            }
        });
        grid.setAdapter(adapter);

        findViewById(R.id.bg_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
