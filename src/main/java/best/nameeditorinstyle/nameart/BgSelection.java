package best.nameeditorinstyle.nameart;

import androidx.appcompat.app.AppCompatActivity;

// SKELETON: to be written (issue 4)
public class BgSelection extends AppCompatActivity {
}
