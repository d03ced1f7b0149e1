// Stand-in for the Android support library's FragmentPagerAdapter: supplies a pager's pages.
package android.support.v4.app;

/**
 * Supplies the fragment of each page and the page count.
 */
public abstract class FragmentPagerAdapter {
    public FragmentPagerAdapter(FragmentManager fragmentManager) {
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();
}
