/*
 * Supplies three pages of PayFragment to a ViewPager, with titles from three string resources.
 * Each page's fragment gets a "position" argument that maps page indexes 0, 1 and 2 to codes 1, 3
 * and 4, the same values PayAdapter.setItemData switches on for order status.
 */
package fenredor.fengyangts.com.fenredor.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import fenredor.fengyangts.com.fenredor.Fragment.PayFragment;
import fenredor.fengyangts.com.fenredor.R;

import java.util.ArrayList;
import java.util.List;

public class MypagerAdapter extends FragmentPagerAdapter {
    List<String> mList;
    Context context;
    /**
     * Overwritten on each getItem call, so it refers only to the latest fragment created.
     */
    private PayFragment payFragment;

    private static final int PAY_ONE=1;
    private static final int PAY_TWO=3;
    private static final int PAY_THREE=4;

    public MypagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context=context;
        mList=new ArrayList<>();
        mList.add(context.getString(R.string.fukuan));
        mList.add(context.getString(R.string.shouhuo));
        mList.add(context.getString(R.string.wangcheng));
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is made on each call; FragmentPagerAdapter calls getItem only for pages
        // its manager does not already hold.
        payFragment=new PayFragment();
        Bundle bundle=new Bundle();

        switch (position){
            case 0:
                bundle.putInt("position",PAY_ONE);
                break;
            case 1:
                bundle.putInt("position",PAY_TWO);
                break;
            case 2:
                bundle.putInt("position",PAY_THREE);
                break;
        }
        Log.d("00000000000000",position+"");
        payFragment.setArguments(bundle);
        return payFragment;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mList.get(position);
    }
}
