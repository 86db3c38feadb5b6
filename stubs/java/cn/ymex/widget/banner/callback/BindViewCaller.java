// Part of the Banner stand-in (see ../Banner.java): shows one item on its page view.
package cn.ymex.widget.banner.callback;

public interface BindViewCaller<V, T> {
    void bindView(V view, T item, int position);
}
