/*
 * Shows a product's comments in a pull-to-refresh RecyclerView, fetched a page at a time. initData
 * reads the product from the fragment arguments and loads page 1. Pull-down resets PAGE to 1, and
 * pull-up advances it until totalPage is passed. getShopComment sends PAGE and SIZE through
 * Retrofit and feeds each result into the shared mList, which the adapter was built on.
 */
package fenredor.fengyangts.com.fenredor.Fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;

import fenredor.fengyangts.com.fenredor.Adapter.CommentAdapter;
import fenredor.fengyangts.com.fenredor.Bean.ShopComm;
import fenredor.fengyangts.com.fenredor.Http.RetrofitHttp;
import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.view.JingDongHeaderLayout;
import fenredor.fengyangts.com.fenredor.view.SecondFooterLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AssessFragment extends BaseFragment {

    private SecondFooterLayout footerLayout;
    private PullToRefreshRecyclerView refresh;
    private List<ShopComm.ListInfo> mList;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CommentAdapter adapter;
    private ShopComm comm;
    /**
     * Paging cursor shared by both pull listeners and the response callback; page 1 is the first
     * page.
     */
    private int PAGE = 1;
    private int SIZE = 10;
    private int totalPage = 1;
    private String product;
    /**
     * The adapter gets these zeros when it is built, then receives the server's score and count
     * through setData once a non-empty page arrives.
     */
    private double score = 0;
    private int num =0;

    @Override
    public int getLayoutId() {
        return R.layout.assess_fragment;
    }

    @Override
    public void initViews() {
        mList = new ArrayList<>();
        comm = new ShopComm();
        refresh = (PullToRefreshRecyclerView) findView(R.id.ass_refresh);
        //下拉刷新
        refresh.setHeaderLayout(new JingDongHeaderLayout(activity));
        //上拉加载
        footerLayout = new SecondFooterLayout(activity);
        refresh.setFooterLayout(footerLayout);
        recyclerView = refresh.getRefreshableView();

        refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Going back to page 1 makes onResponse clear mList before adding, so the list
                // holds only fresh data.
                PAGE = 1;
                getShopComment(product);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                PAGE++;
                // Example: with totalPage 3 and PAGE at 3, a pull-up makes PAGE 4, which is over
                // 3, so no request is sent and the footer shows no more data.
                if (PAGE > totalPage){
                    footerLayout.setNoData();
                    refresh.onRefreshComplete();
                }else {
                    getShopComment(product);
                }
            }
        });

        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);


        adapter = new CommentAdapter(activity,mList,score,num);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 获取评价内容
     */
    private void getShopComment(String product) {
        // With no product, no request is made.
        if (product == null || product.length() <= 0)return;
        RetrofitHttp.create().getRetrofitAPI().getShopComment(product,String.valueOf(PAGE),String.valueOf(SIZE)).enqueue(new Callback<ShopComm>() {
            @Override
            public void onResponse(Call<ShopComm> call, Response<ShopComm> response) {
                // The refresh indicator stops before the body checks, so it also stops when the
                // body is null or unsuccessful.
                refresh.onRefreshComplete();
                ShopComm body = response.body();
                if (body == null)return;
                // totalPage is taken from the body before the success flag is checked.
                totalPage = body.getTotalPage();
                if (!body.isSuccess()) return;
                List<ShopComm.ListInfo> list = body.getList();
                if (list != null && list.size() > 0){
                    double sco = body.getScore();
                    int count = body.getCount();
                    score = sco;
                    num = count;
                    // Later pages are appended to mList, so the adapter's list grows one page at a
                    // time.
                    if (PAGE == 1) mList.clear();
                    mList.addAll(list);
                    adapter.setData(sco,num);
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(Call<ShopComm> call, Throwable t) {
                refresh.onRefreshComplete();
                // Only a pull-up leaves PAGE above 1; the page it asked for did not come.
                if (PAGE > 1) PAGE--;
                Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void initData() {
        // The product id must be passed in the arguments bundle under "product"; this first load
        // uses the initial PAGE of 1.
        product = getArguments().getString("product");
        getShopComment(product);
    }
}
