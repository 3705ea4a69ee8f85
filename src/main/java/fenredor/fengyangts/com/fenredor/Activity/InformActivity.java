/*
 * Shows a paged list of notification messages in a pull-to-refresh RecyclerView. initViews sets up
 * the header and footer, attaches an adapter that shares mList, and loads the first page. Pulling
 * down resets PAGE to 1 and reloads; pulling up advances PAGE until it passes totalPage. initList
 * fetches the page named by PAGE and either replaces mList (page 1) or appends to it, then
 * refreshes the adapter. Tapping any item opens ShopingActivity with a "pay" extra of 1.
 */
package fenredor.fengyangts.com.fenredor.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;

import fenredor.fengyangts.com.fenredor.Adapter.InformAdapter;
import fenredor.fengyangts.com.fenredor.Bean.Messages;
import fenredor.fengyangts.com.fenredor.Http.BaseTask;
import fenredor.fengyangts.com.fenredor.Http.RetrofitHttp;
import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;
import fenredor.fengyangts.com.fenredor.view.JingDongHeaderLayout;
import fenredor.fengyangts.com.fenredor.view.SecondFooterLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 通知
 */
public class InformActivity extends BaseAcrivity {

    private RecyclerView recyclerView;
    private PullToRefreshRecyclerView refresh;
    private SecondFooterLayout footerLayout;
    private InformAdapter adapter;
    /**
     * PAGE is the 1-based page the next request asks for. totalPage comes from the last successful
     * response and is 0 until then. SIZE is the page size sent to the server.
     */
    private int PAGE = 1, totalPage, SIZE = 10;
    /**
     * Backing list handed to InformAdapter when it is built, so it is changed in place and never
     * replaced.
     */
    private List<Messages> mList;

    @Override
    protected int getLayoutId() {
        return R.layout.action_inform;
    }

    @Override
    protected void initViews() {
        hideActionbarElevation();
        hidEditText();
        hidMeaag();
        setStatuusbar();
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
        setTitle(getString(R.string.tongzhi));
        mList = new ArrayList<>();
        refresh = (PullToRefreshRecyclerView) findView(R.id.inf_refresh);
        refresh.setHeaderLayout(new JingDongHeaderLayout(this));
        footerLayout = new SecondFooterLayout(this);
        refresh.setFooterLayout(footerLayout);
        recyclerView = refresh.getRefreshableView();

        refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                PAGE = 1;
                initList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // PAGE is raised before the check. With totalPage 3, a pull from page 3 makes PAGE
                // 4, shows the no-data footer and stops the spinner without sending a request.
                PAGE += 1;
                if (PAGE > totalPage) {
                    footerLayout.setNoData();
                    refresh.onRefreshComplete();
                } else {
                    initList();
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InformAdapter(getApplicationContext(), mList);
        recyclerView.setAdapter(adapter);

        initList();
    }

    @Override
    protected void initData() {

    }

    private void initList() {
        // Sends the session id, a fixed argument of 1, and PAGE and SIZE as strings. The page
        // asked for is the value of PAGE at the time of the call.
        RetrofitHttp.create().getRetrofitAPI().getMessageList(ConstantUtil.getIntence().getSessionId(), String.valueOf(1), String.valueOf(PAGE), String.valueOf(SIZE)).enqueue(new Callback<BaseTask<List<Messages>>>() {
            @Override
            public void onResponse(Call<BaseTask<List<Messages>>> call, Response<BaseTask<List<Messages>>> response) {
                BaseTask<List<Messages>> body = response.body();
                if (body != null && body.isSuccess()) {
                    // onRefreshComplete is called here and on a network failure; on a failed or
                    // null response the login popup shows and the header or footer keeps spinning.
                    refresh.onRefreshComplete();
                    totalPage = body.getTotalPage();
                    List<Messages> list = body.getList();
                    // An empty or null page leaves mList and the adapter untouched, even on page
                    // 1, so a pull-down that returns nothing keeps the old items on screen.
                    if (list != null && list.size() > 0) {
                        if (PAGE == 1) {
                            mList.clear();
                        }
                        mList.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // A null body or an unsuccessful result shows the shared popup, anchored on
                    // the refresh view.
                    ConstantUtil.showPopWindow(InformActivity.this,refresh);
                }
            }

            @Override
            public void onFailure(Call<BaseTask<List<Messages>>> call, Throwable t) {
                refresh.onRefreshComplete();
                // Undoes the pull-up increment so the next pull-up asks for the same page again;
                // page 1 is never lowered.
                if (PAGE > 1) PAGE--;
                Toast.makeText(InformActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void initListener() {
        // Every item click opens the same screen; the clicked view is not used to pick anything.
        adapter.setOnClick(new InformAdapter.OnItemClick() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(InformActivity.this,ShopingActivity.class);
                intent.putExtra("pay",1);
                startActivity(intent);
            }
        });
    }
}
