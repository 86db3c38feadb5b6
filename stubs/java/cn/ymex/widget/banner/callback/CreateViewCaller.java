// Part of the Banner stand-in (see ../Banner.java): makes the view of one page.
package cn.ymex.widget.banner.callback;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface CreateViewCaller {
    View createView(Context context, ViewGroup parent, int type);
}
