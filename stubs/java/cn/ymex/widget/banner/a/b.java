// Part of the Banner stand-in (see ../Banner.java): makes the view of one page.
package cn.ymex.widget.banner.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface b {
    View a(Context context, ViewGroup parent, int type);
}
