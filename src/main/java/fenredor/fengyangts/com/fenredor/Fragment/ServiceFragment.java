/*
 * Shows service categories as tabs over a ViewPager, with one page per Industry from upService.
 * The pager starts empty. When the reply arrives, mList feeds SerPagerAdapter, the names and
 * photos go into mTitle and urlPhoto, each tab gets a custom view, and the pager moves to index.
 * getIntence sets the page to open first, and setStata moves the pager later.
 */
package fenredor.fengyangts.com.fenredor.Fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import fenredor.fengyangts.com.fenredor.Adapter.SerPagerAdapter;
import fenredor.fengyangts.com.fenredor.Bean.Industry;
import fenredor.fengyangts.com.fenredor.Http.BaseTask;
import fenredor.fengyangts.com.fenredor.Http.RetrofitHttp;
import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {
    private TabLayout ser_tab;
    private ViewPager ser_pager;
    private SerPagerAdapter adapter;
    private List<String> mTitle;
    private List<String> urlPhoto;
    /**
     * The list given to SerPagerAdapter. It stays empty until the upService reply arrives.
     */
    private List<Industry> mList;
    /**
     * The page to open, from the "index" argument; 0 without one.
     */
    private int index = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_service;
    }

    @Override
    public void initViews() {
        mTitle = new ArrayList<>();
        urlPhoto = new ArrayList<>();
        mList = new ArrayList<>();
        if (getArguments() != null) {
            index = getArguments().getInt("index");
        }
        // The request is asynchronous and its callback runs later on the main thread, so adapter,
        // ser_tab and ser_pager are already assigned when it uses them.
        initService();

        ser_tab = (TabLayout) findView(R.id.serr_tab);
        ser_pager = (ViewPager) findView(R.id.ser_pager);
        adapter = new SerPagerAdapter(getChildFragmentManager(), activity, mList);
        ser_pager.setAdapter(adapter);

        // While the adapter is still empty this call has no effect, so it is repeated once the
        // categories arrive.
        ser_pager.setCurrentItem(index);
        ser_tab.setupWithViewPager(ser_pager);
        // post runs the indicator setup on a later main-thread pass, after setupWithViewPager has
        // added the tabs.
        ser_tab.post(new Runnable() {
            @Override
            public void run() {
                ConstantUtil.setIndicator(ser_tab, 5, 5);
            }
        });
        ser_tab.setOnTabSelectedListener(this);

    }

    /**
     * setupWithViewPager creates one tab per adapter page. This loop relies on mTitle having one
     * entry per page, because getTabAt would return null past the last tab.
     */
    private void setupTabIcons() {
        for (int i = 0; i < mTitle.size(); i++) {
            TabLayout.Tab tabAt = ser_tab.getTabAt(i);
            tabAt.setCustomView(getTabView(i));
        }
    }

    /**
     * Factory that stores index, the page to open, in the arguments.
     */
    public static ServiceFragment getIntence(int index) {
        ServiceFragment serviceFragment = new ServiceFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        serviceFragment.setArguments(bundle);
        return serviceFragment;
    }

    /**
     * Ignored until initViews has assigned ser_pager.
     */
    public void setStata(int inde) {
        if (ser_pager != null)
            ser_pager.setCurrentItem(inde);
    }

    public View getTabView(int position) {
        // Inflating with a null parent means the layout parameters on item_tab's root are not
        // applied.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_tab, null);
        ImageView img_title = (ImageView) view.findViewById(R.id.item_img);
        TextView txt_title = (TextView) view.findViewById(R.id.item_name);

        // position must be a valid index when a list is non-empty; with an empty list the image or
        // title is simply left unset.
        if (urlPhoto != null && urlPhoto.size() > 0) {
            Glide.with(activity).load(urlPhoto.get(position)).error(R.mipmap.bkd).centerCrop().into(img_title);
        }
        if (mTitle != null && mTitle.size() > 0)
            txt_title.setText(mTitle.get(position));
        return view;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }


    @Override
    public void onViewClick(View view) {

    }

    private void initService() {
        RetrofitHttp.create().getRetrofitAPI().upService().enqueue(new Callback<BaseTask<List<Industry>>>() {
            @Override
            public void onResponse(Call<BaseTask<List<Industry>>> call, Response<BaseTask<List<Industry>>> response) {
                BaseTask<List<Industry>> body = response.body();
                if (body != null && body.isSuccess()) {
                    List<Industry> list = body.getList();
                    if (list != null && list.size() > 0) {
                        // For example, a reply with 3 industries appends 3 photos and 3 names in
                        // the same order, so tab i gets the photo and name of industry i.
                        for (int i = 0; i < list.size(); i++) {
                            urlPhoto.add(list.get(i).getPhoto());
                            mTitle.add(list.get(i).getName());
                        }
                        mList.clear();
                        mList.addAll(list);
                        adapter.notifyDataSetChanged();
                        setupTabIcons();
                        ser_pager.setCurrentItem(index);
                        // Keeps up to 5 pages on each side of the current one alive instead of
                        // destroying them.
                        ser_pager.setOffscreenPageLimit(5);
                    }

                }


            }

            @Override
            public void onFailure(Call<BaseTask<List<Industry>>> call, Throwable t) {

            }
        });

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
