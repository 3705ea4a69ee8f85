/*
 * Shows a paged list of recommended products with pull-to-refresh, and each item opens
 * ShoppingDetailActivity for its product id. PAGE and totalPage are shared by the refresh listener
 * and the initList callbacks. Pull-down resets to page 1 and replaces the list; pull-up moves on
 * one page and appends, or shows the footer's no-data state once past totalPage. Requests send
 * type "2" and page size SIZE, and a failed, null or unsuccessful reply for a later page steps
 * PAGE back so the next pull-up asks for that page again.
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

import fenredor.fengyangts.com.fenredor.Adapter.ComDetailAdapter;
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
 * 商品推荐列表
 */

public class ShopCommendActivity extends BaseAcrivity{

    private ComDetailAdapter adapter;
    /**
     * The same instance is given to the adapter, so replies change it in place and then call
     * notifyDataSetChanged.
     */
    private List<Messages> mList;
    private PullToRefreshRecyclerView refresh;
    private RecyclerView recyclerView;
    private SecondFooterLayout footerLayout;
    /**
     * Page 1 is the first page.
     */
    private int  PAGE = 1;
    /**
     * Items asked for per request, sent to the server as text.
     */
    private static int SIZE  = 10;
    /**
     * Starts at 0 and is overwritten from every successful reply.
     */
    private int totalPage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shopcommend;
    }

    @Override
    protected void initViews() {
        hideActionbarElevation();
        hidPhone();
        setStatuusbar();
        hidEditText();
        hidMeaag();
        setTitle(getString(R.string.tuijian));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
       mList = new ArrayList<>();
        refresh = (PullToRefreshRecyclerView) findView(R.id.shop_refresh);
        refresh.setHeaderLayout(new JingDongHeaderLayout(this));
        footerLayout = new SecondFooterLayout(this);
        refresh.setFooterLayout(footerLayout);
        recyclerView = refresh.getRefreshableView();

        //上拉下拉刷新
        refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Back to page 1 so the reply clears the old items before adding new ones.
                PAGE=1;
                initList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // E.g. with totalPage 3 and PAGE 3, PAGE becomes 4 > 3: no request is sent, so
                // onRefreshComplete is called here to stop the footer.
                PAGE++;
                if (PAGE > totalPage) {
                    footerLayout.setNoData();
                    refresh.onRefreshComplete();
                } else {
                    initList();
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ComDetailAdapter(this,mList);
        recyclerView.setAdapter(adapter);
        adapter.setOnClick(new ComDetailAdapter.OnItemClick() {
            @Override
            public void onClick(View view,String productId) {
                Intent intent = new Intent(ShopCommendActivity.this,ShoppingDetailActivity.class);
                intent.putExtra("product",productId);
                startActivity(intent);
            }

        });
        // First load, with PAGE still at 1.
        initList();
    }

    /**
     * 获取推荐列表
     */
    private void initList() {
        // Arguments in order: session id, type "2", page number and page size, all as strings.
        RetrofitHttp.create().getRetrofitAPI().getMessageList(ConstantUtil.getUser().getSessionId(),
                String.valueOf(2),
                String.valueOf(PAGE),
                String.valueOf(SIZE))
                .enqueue(new Callback<BaseTask<List<Messages>>>() {
                    @Override
                    public void onResponse(Call<BaseTask<List<Messages>>> call, Response<BaseTask<List<Messages>>> response) {
                        BaseTask<List<Messages>> body = response.body();
                        // Ended before the body is checked so the refresh indicator stops on every
                        // reply.
                        refresh.onRefreshComplete();
                        if (body!=null&&body.isSuccess()){
                            totalPage = body.getTotalPage();
                            List<Messages> list = body.getList();
                            // An empty or null list changes nothing, so on page 1 the old items
                            // stay instead of being cleared.
                            if (list != null && list.size() > 0) {
                                // 第一页替换列表，后续页追加
                                if (PAGE == 1) {
                                    mList.clear();
                                }
                                mList.addAll(list);
                                adapter.notifyDataSetChanged();
                            }
                        } else if (PAGE > 1) {
                            // A page that did not come is asked for again by the next pull-up.
                            PAGE--;
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseTask<List<Messages>>> call, Throwable t) {
                        refresh.onRefreshComplete();
                        // Same step back as for an unsuccessful reply; page 1 is never lowered,
                        // and a toast reports the network error.
                        if (PAGE > 1) {
                            PAGE--;
                        }
                        Toast.makeText(ShopCommendActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }
}
