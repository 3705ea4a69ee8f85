/*
 * Shows the user's followed entries in a pull-to-refresh list, SIZE per page. Pulling down reloads
 * page 1, and pulling up moves PAGE on until it passes totalPage from the last reply. initNoitce
 * fetches PAGE using the session id: page 1 replaces mList and urlList, and later pages append to
 * them. An unsuccessful or failed reply steps PAGE back, so the next pull asks for the same page
 * again. Tapping an entry opens its product detail, and any result that returns data reloads page
 * 1.
 */
package fenredor.fengyangts.com.fenredor.Activity;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;

import fenredor.fengyangts.com.fenredor.Adapter.FollowAdapyer;
import fenredor.fengyangts.com.fenredor.Bean.Notice;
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

//我的关注
public class FollowActivity extends BaseAcrivity {
    private PullToRefreshRecyclerView refresh;
    private RecyclerView fo_recycle;
    private FollowAdapyer adapter;
    private int PAGE=1;
    private int SIZE=10;
    /**
     * Entries passed to FollowAdapyer; it is cleared and appended in place, so the adapter keeps
     * seeing this instance.
     */
    List<Notice.ListInfo> mList;
    /**
     * File list from each reply, kept next to mList and given to the same adapter.
     */
    List<String> urlList;
    /**
     * Page count from the last successful reply; it starts at 1, so before the first reply pulling
     * up stops after page 1.
     */
    private int totalPage=1;
    private SecondFooterLayout footerLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_follow;
    }

    @Override
    protected void initViews() {
        hidEditText();
        hideActionbarElevation();
        hidMeaag();
        setStatuusbar();
        hidPhone();

        setTitle(getString(R.string.mine_guangzhu));
        mList = new ArrayList<>();
        urlList = new ArrayList<>();
        refresh = (PullToRefreshRecyclerView) findView(R.id.fo_recycle);
        refresh.setHeaderLayout(new JingDongHeaderLayout(this));
        footerLayout = new SecondFooterLayout(this);
        refresh.setFooterLayout(footerLayout);
        fo_recycle = refresh.getRefreshableView();
        refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                PAGE=1;
                initNoitce();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Example: with totalPage=2 and PAGE=2, pulling up makes PAGE 3. Since 3 > 2, the
                // footer switches to its no-data state and no request is sent.
                ++PAGE;
                if(PAGE>totalPage){
                    footerLayout.setNoData();
                    refresh.onRefreshComplete();
                }else {
                    initNoitce();
                }
            }
        });
        fo_recycle.setLayoutManager(new LinearLayoutManager(this));

        fo_recycle.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        adapter = new FollowAdapyer(this,mList,urlList);
        fo_recycle.setAdapter(adapter);
        adapter.setOnClick(new FollowAdapyer.OnNameClick() {
            @Override
            public void click(View view, int position) {
                Intent intent = new Intent(FollowActivity.this,ShoppingDetailActivity.class);
                // The product id is attached only when it is non-empty; the detail screen opens
                // either way, with request code 1.
                String id = mList.get(position).getTargetId().getId();
                if(id!=null && id.length()>0){
                    intent.putExtra("product",id);
                }
                startActivityForResult(intent,1);
            }
        });
        initNoitce();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned data resets to page 1 and reloads, so the list matches what the detail
        // screen may have changed.
        if(data!=null){
            PAGE=1;
            initNoitce();
        }
    }

    private void initNoitce() {
        // Every reply and failure path turns the progress indicator off and ends the pull
        // animation.
        showProgress(true);
        RetrofitHttp.create().getRetrofitAPI().getNotice(ConstantUtil.getIntence().getSessionId(),String.valueOf(PAGE),String.valueOf(SIZE))
                .enqueue(new Callback<Notice>() {
                    @Override
                    public void onResponse(Call<Notice> call, Response<Notice> response) {
                        Notice body = response.body();
                        if(body!=null && body.isSuccess()){
                            showProgress(false);
                            refresh.onRefreshComplete();
                            totalPage = body.getTotalPage();
                            List<Notice.ListInfo> list = body.getList();
                            List<String> fileList = body.getFileList();
                            if(list!=null){
                                // Page 1 replaces the shown entries, and later pages append to
                                // them.
                                if(PAGE==1){
                                    mList.clear();
                                }
                                mList.addAll(list);
                                // The file list is updated only when the reply includes one, again
                                // replacing it on page 1 and appending after that.
                                if(fileList!=null){
                                    if(PAGE==1){
                                        urlList.clear();
                                    }
                                    urlList.addAll(fileList);
                                }

                            }
                            adapter.notifyDataSetChanged();

                        }else {
                            showProgress(false);
                            refresh.onRefreshComplete();
                            // Steps back the page that was just advanced to, so the next pull-up
                            // asks for it again; page 1 is never decremented.
                            if(PAGE>1) PAGE--;
                        }
                    }

                    @Override
                    public void onFailure(Call<Notice> call, Throwable t) {
                        showProgress(false);
                        refresh.onRefreshComplete();
                        if(PAGE>1) PAGE--;
                        Toast.makeText(FollowActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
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
