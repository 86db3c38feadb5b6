// Stand-in name for AppCompat's AlertDialog (androidx.appcompat.app), as the app's code calls it:
// b.a(Context) builder with b(message), a(cancelable), a(text, listener) = positive button and
// b() = create; the dialog's setTitle and show.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

public class b {
    private final AlertDialog dialog;

    b(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void setTitle(CharSequence title) {
        dialog.setTitle(title);
    }

    public void show() {
        dialog.show();
    }

    public static class a {
        private final AlertDialog.Builder builder;

        public a(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public a b(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        public a a(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public a a(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public b b() {
            return new b(builder.create());
        }
    }
}
