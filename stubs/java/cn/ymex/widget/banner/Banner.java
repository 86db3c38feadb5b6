// Stand-in for the image pager widget cn.ymex.widget.banner.Banner, which no registry here
// serves: a small replacement on androidx ViewPager. setPageMargin = the gap between pages in
// pixels, createView = how a page view is made, bindView = how an item is shown on it, execute =
// the items, setCurrentItem = the page shown.
package cn.ymex.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.ymex.widget.banner.callback.BindViewCaller;
import cn.ymex.widget.banner.callback.CreateViewCaller;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    public final ViewPager pager;
    private CreateViewCaller creator;
    private BindViewCaller<View, Object> binder;
    private final List<Object> items = new ArrayList<>();

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPageMargin(int pageMargin) {
        pager.setPageMargin(pageMargin);
    }

    public Banner createView(CreateViewCaller creator) {
        this.creator = creator;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <V extends View, T> Banner bindView(BindViewCaller<V, T> binder) {
        this.binder = (BindViewCaller<View, Object>) binder;
        return this;
    }

    public Banner execute(List<?> data) {
        items.clear();
        items.addAll(data);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = creator.createView(getContext(), container, 0);
                container.addView(view);
                binder.bindView(view, items.get(position), position);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        return this;
    }

    public void setCurrentItem(int position) {
        pager.setCurrentItem(position, false);
    }
}
