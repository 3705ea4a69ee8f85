/*
 * Shows a paged list of service entries for one id, loaded through a Retrofit API into a
 * RecyclerView inside a pull-to-refresh view. Pulling down reloads page 1 and pulling up asks for
 * the next page until totalPage, taken from the last successful response, is passed. A page-1
 * response replaces the rows and later pages are appended to the list the adapter shares. Tapping
 * an entry opens TrainActivity with that entry's id and name. The fragment is built through
 * onIntence so that its "id" argument exists.
 */
package fenredor.fengyangts.com.fenredor.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;

import fenredor.fengyangts.com.fenredor.Activity.TrainActivity;
import fenredor.fengyangts.com.fenredor.Adapter.ServiceAdapter;
import fenredor.fengyangts.com.fenredor.Bean.ServiceList;
import fenredor.fengyangts.com.fenredor.Http.BaseTask;
import fenredor.fengyangts.com.fenredor.Http.RetrofitHttp;
import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.view.JingDongHeaderLayout;
import fenredor.fengyangts.com.fenredor.view.SecondFooterLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceItemFragment extends BaseFragment {

    /**
     * The page being requested; the refresh listeners and the network callbacks all read and
     * change it.
     */
    private int PAGE = 1;
    private int SIZE = 10;
    /**
     * Stays 0 until a successful response arrives, so a pull-up before then takes PAGE from 1 to
     * 2, which is above 0, and shows the no-data footer.
     */
    private int totalPage;
    private RecyclerView item_recycle;
    private ServiceAdapter adapter;
    private String id;
    /**
     * The same list object is handed to the adapter, so filling it and calling
     * notifyDataSetChanged is what updates the screen.
     */
    private List<ServiceList> mList;
    private PullToRefreshRecyclerView refresh;
    private SecondFooterLayout footerLayout;

    @Override
    public int getLayoutId() {
        return R.layout.service_item_fragment;
    }

    @Override
    public void initViews() {
        Bundle bundle = getArguments();
        mList = new ArrayList<>();

        // The key matches the one onIntence writes; a null or empty id makes getServiceList send
        // nothing.
        id = bundle.getString("id");
        refresh = (PullToRefreshRecyclerView) findView(R.id.item_recycle);
        refresh.setHeaderLayout(new JingDongHeaderLayout(activity));//设置刷新的样式

        footerLayout = new SecondFooterLayout(activity);
        refresh.setFooterLayout(footerLayout);
        // The inner RecyclerView, which takes the layout manager, divider and adapter below.
        item_recycle = refresh.getRefreshableView();

        refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Back to page 1 so that the response clears the old rows before adding new ones.
                PAGE = 1;
                getServiceList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // PAGE is advanced before the request; a network failure takes it back.
                PAGE++;
                // Example: with totalPage 3 and PAGE at 3, PAGE becomes 4, which is above 3, so no
                // request is sent; a later pull-down sets it back to 1.
                if (PAGE > totalPage) {
                    footerLayout.setNoData();// 这句话是设置没有数据的时候要执行的操作
                    refresh.onRefreshComplete();//没有数据的时候要关闭点可以刷新
                } else {
                    getServiceList();
                }
            }
        });
        item_recycle.setLayoutManager(new LinearLayoutManager(activity));
        item_recycle.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        adapter = new ServiceAdapter(getContext(), mList);
        item_recycle.setAdapter(adapter);
        adapter.setOnEnterClick(new ServiceAdapter.OnEnterClick() {
            @Override
            public void click(View view, int postion) {
                Intent intent = new Intent(activity, TrainActivity.class);
                // postion indexes mList, the list the adapter draws from.
                ServiceList serviceList = mList.get(postion);
                String id = serviceList.getId();
                String name = serviceList.getName();

                intent.putExtra("id", id);
                intent.putExtra("name", name);
                activity.startActivity(intent);
            }
        });

        // The first load, for page 1.
        getServiceList();
    }

    /**
     * Puts the id into the arguments that initViews reads.
     */
    public static ServiceItemFragment onIntence(String id) {
        ServiceItemFragment itemFragment = new ServiceItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        itemFragment.setArguments(bundle);
        return itemFragment;
    }

    public void getServiceList() {
        if (id != null && id.length() > 0) {
            // The id, page and page size are all sent as strings; the page size is always 10.
            RetrofitHttp.create().getRetrofitAPI().getServiceList(id, String.valueOf(PAGE), String.valueOf(SIZE))
                    .enqueue(new Callback<BaseTask<List<ServiceList>>>() {
                        @Override
                        public void onResponse(Call<BaseTask<List<ServiceList>>> call, Response<BaseTask<List<ServiceList>>> response) {
                            // Ends the refresh animation whatever the response holds, even an
                            // unsuccessful or empty body.
                            refresh.onRefreshComplete();
                            BaseTask<List<ServiceList>> task = response.body();
                            if (task != null && task.isSuccess()) {

                                // Refreshed on each successful page, so the pull-up limit follows
                                // the server's latest count.
                                totalPage = task.getTotalPage();
                                List<ServiceList> list = task.getList();
                                // An empty page keeps the rows already shown and leaves PAGE as it
                                // is.
                                if (list != null && list.size() > 0) {
                                    // Only page 1 replaces the rows; any other page is appended to
                                    // the end.
                                    if (PAGE == 1) {
                                        mList.clear();
                                    }
                                    mList.addAll(list);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseTask<List<ServiceList>>> call, Throwable t) {
                            refresh.onRefreshComplete();
                            // Only a pull-up leaves PAGE above 1; the page it asked for did not come.
                            if (PAGE > 1) PAGE--;
                            // The message text is shown to the user as it stands.
                            Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onViewClick(View v) {

    }
}
