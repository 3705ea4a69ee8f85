// Stand-in for the support library's FragmentPagerAdapter: one fragment per page, added through
// the FragmentManager with its view placed in the ViewPager, created once and then kept.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager mFragmentManager;

    public FragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The key is the position, where the support library uses getItemId(position), which
        // defaults to it.
        String tag = "android:switcher:" + container.getId() + ":" + position;
        Fragment fragment = mFragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = getItem(position);
            mFragmentManager.addInContainer(container, fragment, tag);
        } else if (fragment.mView != null && fragment.mView.getParent() == null) {
            container.addView(fragment.mView);
        }
        return fragment;
    }

    /** The fragment stays added; only its view leaves the pager until the page comes back. */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = ((Fragment) object).mView;
        if (view != null && view.getParent() == container) {
            container.removeView(view);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).mView == view;
    }
}
