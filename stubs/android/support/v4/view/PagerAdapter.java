// Stand-in for the Android support library's pager adapter (served only as an .aar): the page count a ViewPager asks.
package android.support.v4.view;

public abstract class PagerAdapter {
    public abstract int getCount();
}
