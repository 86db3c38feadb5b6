// Part of the Banner stand-in (see ../Banner.java): shows one item on its page view.
package cn.ymex.widget.banner.a;

public interface a<V, T> {
    void a(V view, T item, int position);
}
