package fenredor.fengyangts.com.fenredor.Adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import fenredor.fengyangts.com.fenredor.Bean.Industry;
import fenredor.fengyangts.com.fenredor.Fragment.ServiceItemFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One service list page per industry; the tab title is the industry name. The caller's list is
 * kept, so a notify after filling it builds the pages.
 */
public class SerPagerAdapter extends FragmentPagerAdapter {
    /**
     * The constructor always replaces this empty list with the caller's list. A null list fails at
     * the first getCount.
     */
    List<Industry> mList = new ArrayList<>();
    Activity activity;

    public SerPagerAdapter(FragmentManager fm, Activity activity, List<Industry> list) {
        super(fm);
        this.activity = activity;
        this.mList = list;
    }

    /**
     * FragmentPagerAdapter calls getItem only for a position whose page was not yet created. A
     * page already built keeps its old industry id even if the list changes at that position.
     */
    @Override
    public Fragment getItem(int position) {
        // The page loads the services of this industry id.
        return ServiceItemFragment.onIntence(mList.get(position).getId());
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mList.get(position).getName();
    }
}
