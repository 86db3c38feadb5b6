// Stand-in name for AppCompat's ActionBar (androidx.appcompat.app), as the app's code calls it:
// a(boolean) = setDisplayShowHomeEnabled, b(boolean) = setDisplayHomeAsUpEnabled.
package androidx.appcompat.app;

public class a {
    private final ActionBar actionBar;

    a(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void a(boolean show) {
        actionBar.setDisplayShowHomeEnabled(show);
    }

    public void b(boolean show) {
        actionBar.setDisplayHomeAsUpEnabled(show);
    }
}
