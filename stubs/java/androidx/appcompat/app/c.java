// Stand-in name for AppCompatActivity (androidx.appcompat.app), as the app's code calls it:
// a(Toolbar) = setSupportActionBar, a() = getSupportActionBar.
package androidx.appcompat.app;

import androidx.appcompat.widget.Toolbar;

public class c extends AppCompatActivity {
    public void a(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public a a() {
        return new a(getSupportActionBar());
    }
}
