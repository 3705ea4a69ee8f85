/*
 * Pages three fixed fragments, ShopFragment, DetailFragment and AssessFragment, whose titles come
 * from three string resources. getItem hands the fragment at a position the current product string
 * as its "product" argument. setData stores a new string and notifies the pager.
 */
package fenredor.fengyangts.com.fenredor.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import fenredor.fengyangts.com.fenredor.Fragment.AssessFragment;
import fenredor.fengyangts.com.fenredor.Fragment.BaseFragment;
import fenredor.fengyangts.com.fenredor.Fragment.DetailFragment;
import fenredor.fengyangts.com.fenredor.Fragment.ShopFragment;
import fenredor.fengyangts.com.fenredor.R;

import java.util.ArrayList;
import java.util.List;

public class ShopDetailAdapter<T> extends FragmentPagerAdapter {
    /**
     * Titles and fragments share indices, and getCount takes its value from this list, giving 3.
     */
    List<String> mTitle = new ArrayList<>();
    List<BaseFragment> fragments = new ArrayList<>();
    /**
     * This stays empty until setData runs, and getItem reads it each time it is called.
     */
    String product = "";
    public ShopDetailAdapter(FragmentManager fm, Context context) {
        super(fm);
        mTitle.add(context.getString(R.string.shangping));
        mTitle.add(context.getString(R.string.xiangqing));
        mTitle.add(context.getString(R.string.pingjia));
        fragments.add(new ShopFragment());
        fragments.add(new DetailFragment());
        fragments.add(new AssessFragment());


    }

    @Override
    public Fragment getItem(int position) {
        // The same fragment instance is returned for a position every time, with a fresh Bundle
        // holding the current product.
        BaseFragment baseFragment = fragments.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("product", product);
        baseFragment.setArguments(bundle);

        return baseFragment;
    }

    public void setData(String s) {
        product = s;
        // Once notified, the pager sees the new product string only when getItem next runs for a
        // page.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTitle.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitle.get(position);
    }
}
