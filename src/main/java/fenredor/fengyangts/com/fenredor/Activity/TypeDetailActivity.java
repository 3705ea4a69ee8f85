/*
 * Shows a two-column, paged grid of products for one category, loaded in one of two ways chosen by
 * the "type" intent extra. Type 0 asks for a shop list filtered by the "one" and "two" extras; any
 * other type asks for a recommendation list. Pulling down resets PAGE to 1 and reloads, and
 * pulling up moves PAGE forward until it passes totalPage. Both loaders share mList, PAGE and
 * totalPage with the adapter: page 1 replaces the list, later pages are appended to it, and a
 * failed request moves PAGE back one step. Tapping an item opens the shopping detail screen with
 * that item's product string.
 */
package fenredor.fengyangts.com.fenredor.Activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;

import fenredor.fengyangts.com.fenredor.Adapter.TypeDetailAdapter;
import fenredor.fengyangts.com.fenredor.Bean.Commend;
import fenredor.fengyangts.com.fenredor.Bean.ShopList;
import fenredor.fengyangts.com.fenredor.Http.BaseTask;
import fenredor.fengyangts.com.fenredor.Http.RetrofitHttp;
import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.view.GridSpacingItemDecoration;
import fenredor.fengyangts.com.fenredor.view.JingDongHeaderLayout;
import fenredor.fengyangts.com.fenredor.view.SecondFooterLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TypeDetailActivity extends BaseAcrivity {
    private PullToRefreshRecyclerView pullRefresh;
    private SecondFooterLayout footerLayout;
    private RecyclerView recyclerView;
    private List<ShopList.ListInfo> mList;
    private TypeDetailAdapter adapter;
    private int type;
    private TextView type_top;
    /**
     * Only SIZE is set to 10 here; PAGE starts at 0 and is set to 1 in initViews before any
     * request goes out. Each request sends SIZE as its page size.
     */
    private int PAGE,SIZE = 10;
    /**
     * Set from each response body and 0 until the first one arrives. A pull-up before then moves
     * PAGE to 2, which is greater than 0, so the footer shows no data.
     */
    private int totalPage;
    private String two = "", one = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_typedetail;
    }

    @Override
    protected void initViews() {
        hidPhone();
        hideActionbarElevation();
        setActionBarBg();
        Intent i = getIntent();
        if (i != null) {
            // getStringExtra returns null when the extra is missing, which replaces the
            // empty-string defaults, and those values then go into the shop-list request map.
            two = i.getStringExtra("two");
            one = i.getStringExtra("one");
            // A missing extra gives 0, so the screen falls back to shop-list mode.
            type = i.getIntExtra("type", 0);
        }
        PAGE = 1;
        find.setClickable(false);
        // Returning false leaves the touch unconsumed. The search screen opens on ACTION_DOWN even
        // though the inherited find view was made non-clickable above.
        find.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    Intent intent = new Intent(TypeDetailActivity.this, FindActivity.class);
                    startActivity(intent);
                }
                return false;
            }
        });
        mList = new ArrayList<>();
        getBack().setImageResource(R.mipmap.back1);
        pullRefresh = findView(R.id.pull);
        type_top = findView(R.id.type_top);
        pullRefresh.setHeaderLayout(new JingDongHeaderLayout(this));
        footerLayout = new SecondFooterLayout(this);
        pullRefresh.setFooterLayout(footerLayout);
        recyclerView = pullRefresh.getRefreshableView();
        pullRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                PAGE = 1;
                if (type == 0) {
                    initShopList();
                } else {
                    initCommList();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // PAGE is advanced before the request goes out; a request lost on the network
                // rolls it back.
                PAGE = PAGE + 1;
                // Example: with totalPage 3 and PAGE at 3, a pull-up makes PAGE 4, which is
                // greater than 3, so no request is sent. onRefreshComplete must be called here
                // because no callback will stop the footer. PAGE stays past the end until a
                // pull-down resets it.
                if (PAGE > totalPage) {
                    footerLayout.setNoData();
                    pullRefresh.onRefreshComplete();
                } else {
                    if (type == 0) {
                        initShopList();
                    } else {
                        initCommList();
                    }
                }
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The span count of 2 matches the GridLayoutManager above.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 10, false));
        adapter = new TypeDetailAdapter(getApplicationContext(), mList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClick(new TypeDetailAdapter.OnItemClick() {
            @Override
            public void onClick(View v, int pos, String product) {
                Intent intent = new Intent(TypeDetailActivity.this, ShoppingDetailActivity.class);
                intent.putExtra("product", product);
                startActivity(intent);

            }
        });
        // This is the first load. Types 1 and 2 set their own header text; any other nonzero type
        // keeps the layout's header text but still loads recommendations.
        if (type == 0) {
            type_top.setText("特别推荐");
            initShopList();
        } else {
            if (type == 1) {
                type_top.setText("耗材推荐");

            } else if (type == 2) {
                type_top.setText("礼品推荐");
            }
            initCommList();
        }
    }

    private void initCommList() {
        // Sends type, PAGE and SIZE as strings. Each returned Commend is turned into a
        // ShopList.ListInfo so the one adapter can show both modes, with its image URL taken from
        // fileList at the same index.
        RetrofitHttp.create().getRetrofitAPI().upCommend(String.valueOf(type), String.valueOf(PAGE), String.valueOf(SIZE)).enqueue(new Callback<BaseTask<List<Commend>>>() {
            @Override
            public void onResponse(Call<BaseTask<List<Commend>>> call, Response<BaseTask<List<Commend>>> response) {
                BaseTask<List<Commend>> body = response.body();
                // The refresh indicator stops before the body is checked, so it also stops for a
                // null, failed or empty response.
                pullRefresh.onRefreshComplete();
                if (body != null && body.isSuccess()) {
                    totalPage = body.getTotalPage();
                    List<Commend> list = body.getList();
                    List<String> fileList = body.getFileList();
                    // An empty page leaves mList as it is, so a page-1 reload that returns nothing
                    // keeps the old items on screen.
                    if (list != null && list.size() > 0) {
                        if (PAGE == 1) {
                            mList.clear();
                        }
                        for (int i = 0; i < list.size(); i++) {
                            Commend commend = list.get(i);
                            String url = fileList.get(i);
                            ShopList.ListInfo info = new ShopList.ListInfo();
                            info.setName(commend.getName());
                            info.setSellNum(commend.getSellNum());
                            info.setNewPrice(commend.getNewPrice());
                            info.setUrl(url);
                            info.setId(commend.getId());
                            mList.add(info);
                        }
                        adapter.notifyDataSetChanged();

                    }
                } else if (body != null) {
                    // A response that is not successful still updates totalPage, which limits
                    // later pull-ups.
                    totalPage = body.getTotalPage();
                }
            }

            @Override
            public void onFailure(Call<BaseTask<List<Commend>>> call, Throwable t) {
                pullRefresh.onRefreshComplete();
                // Moving PAGE back means the next pull-up asks for the same page again. The check
                // keeps PAGE from dropping below 1.
                if (PAGE > 1) {
                    PAGE--;
                }
                Toast.makeText(TypeDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
    }

    private void initShopList() {
        Map<String, String> map = new HashMap<>();
        map.put("f_id", one);
        map.put("c_id", two);
        // The sort order is always "2". Paging uses the same PAGE and SIZE fields as the
        // recommendation request.
        map.put("order", String.valueOf(2));
        map.put("pageNo", String.valueOf(PAGE));
        map.put("pageSize", String.valueOf(SIZE));
        RetrofitHttp.create().getRetrofitAPI().shopList(map).enqueue(new Callback<ShopList>() {
            @Override
            public void onResponse(Call<ShopList> call, Response<ShopList> response) {
                ShopList body = response.body();
                pullRefresh.onRefreshComplete();
                if (body != null && body.isSuccess()) {
                    totalPage = body.getTotalPage();
                    List<ShopList.ListInfo> list = body.getList();
                    // The rules match initCommList: page 1 replaces mList, later pages are
                    // appended, and an empty result changes nothing.
                    if (list != null && list.size() > 0) {
                        if (PAGE == 1) {
                            mList.clear();
                        }
                        mList.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<ShopList> call, Throwable t) {
                pullRefresh.onRefreshComplete();
                // Same rollback as in initCommList, so a retried pull-up asks for the page that
                // failed.
                if (PAGE > 1) {
                    PAGE--;
                }
                Toast.makeText(TypeDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
