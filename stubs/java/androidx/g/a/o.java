// Stand-in name for FragmentPagerAdapter (androidx.fragment.app), as the app's code calls it:
// a(int) = getItem, b() = getCount, c(int) = getPageTitle, c() = notifyDataSetChanged.
package androidx.g.a;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public abstract class o extends FragmentPagerAdapter {
    public o(FragmentManager fm) {
        super(fm);
    }

    public abstract d a(int position);

    public abstract int b();

    public CharSequence c(int position) {
        return null;
    }

    public void c() {
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return a(position);
    }

    @Override
    public int getCount() {
        return b();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return c(position);
    }
}
