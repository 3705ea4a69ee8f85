/*
 * Hosts a TabLayout bound to a ViewPager whose pages come from MypagerAdapter. The "pay" Intent
 * extra picks the starting page when the activity is created, and onNewIntent reads it again when
 * the activity receives a new Intent.
 */
package fenredor.fengyangts.com.fenredor.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import fenredor.fengyangts.com.fenredor.Adapter.MypagerAdapter;
import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;

public class ShopingActivity extends BaseAcrivity implements TabLayout.OnTabSelectedListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private MypagerAdapter adapter;
    private int pay;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop;
    }

    @Override
    protected void initViews() {
        hidEditText();
        hidPhone();
        hidMeaag();
        setStatuusbar();
        showBack();
        Intent intent = getIntent();

        setTitle(getString(R.string.me_shangping));
        hideActionbarElevation();
        tabLayout = (TabLayout) findView(R.id.tablayout);
        viewPager = (ViewPager) findView(R.id.viewPager);
        tabLayout.setSelectedTabIndicatorColor(Color.RED);
        tabLayout.setSelectedTabIndicatorHeight(5);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabTextColors(Color.BLACK, Color.RED);
        adapter = new MypagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(adapter);

        if (intent != null) {
            int postion = intent.getIntExtra("postion", 0);
            pay = intent.getIntExtra("pay", 0);
            // pay is used directly as the page index, and it defaults to 0.
            viewPager.setCurrentItem(pay);
        } else {
            viewPager.setCurrentItem(0);
        }
        // Keeps up to two pages on each side alive, so switching tabs does not recreate their
        // fragments.
        viewPager.setOffscreenPageLimit(2);
        // Must follow setAdapter, because the tabs are built from the adapter's pages and synced
        // to the current item.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(this);
        // Posted to the view's queue so the indicator call runs after this setup, once the tabs
        // exist.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                ConstantUtil.setIndicator(tabLayout, 35, 35);
            }
        });
        // Both branches just finish the activity.
        getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pay == 1) {
                    finish();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * A pay of 1 selects page 1 and 0 selects page 0; any other value keeps the current page. The
     * null check covers a viewPager not yet created.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            pay = intent.getIntExtra("pay", 0);
            if (pay == 1) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(1);
                }
            } else if (pay == 0) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(0);
                }
            }
        }
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
