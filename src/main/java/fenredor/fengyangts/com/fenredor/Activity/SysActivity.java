/*
 * Shows a paged list of Messages in a pull-to-refresh RecyclerView. initViews sets up a custom
 * header and footer, hands the shared mList to SysAdapter and loads page 1. Pulling down resets
 * PAGE to 1, and pulling up moves it forward. initList asks the server for the current PAGE and
 * SIZE, adds the results to mList and refreshes the adapter. The totalPage value from each
 * successful reply limits how far later pull-ups can go.
 */
package fenredor.fengyangts.com.fenredor.Activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;

import fenredor.fengyangts.com.fenredor.Adapter.SysAdapter;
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

public class SysActivity extends BaseAcrivity {
    private PullToRefreshRecyclerView refresh;
    private RecyclerView recyclerView;
    /**
     * This same list object is given to SysAdapter, and every change made to it here is followed
     * by notifyDataSetChanged.
     */
    private List<Messages> mList;
    private SysAdapter adapter;
    private SecondFooterLayout footerLayout;
    /**
     * PAGE is 1-based and is the page initList asks for next. totalPage starts at 1 and is
     * replaced by each successful reply.
     */
    private int PAGE = 1, SIZE = 10,totalPage = 1;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_sys;
    }

    @Override
    protected void initViews() {
        hideActionbarElevation();
        hidPhone();
        hidEditText();
        setStatuusbar();
        hidMeaag();
        setTitle(getString(R.string.xitong));
        mList = new ArrayList<>();
        refresh = findView(R.id.sys_recycle);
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
                PAGE++;
                // Example: with totalPage 2, PAGE goes from 2 to 3, so no request is sent. The
                // footer shows its no-data state and onRefreshComplete ends the pull gesture.
                if (PAGE > totalPage){
                    footerLayout.setNoData();
                    refresh.onRefreshComplete();
                }else {
                    initList();
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SysAdapter(getApplicationContext(),mList);
        recyclerView.setAdapter(adapter);
        // Loads page 1 once the adapter is attached, so the first reply has somewhere to go.
        initList();
    }

    private void initList(){
        // Sends the session id, the fixed value 3, PAGE and SIZE as strings. The callback reads
        // PAGE when the reply arrives, so it sees any change made since the request was sent.
        RetrofitHttp.create().getRetrofitAPI().
                getMessageList(ConstantUtil.getIntence().getSessionId(),String.valueOf(3),String.valueOf(PAGE),String.valueOf(SIZE)).
                enqueue(new Callback<BaseTask<List<Messages>>>() {
                    @Override
                    public void onResponse(Call<BaseTask<List<Messages>>> call, Response<BaseTask<List<Messages>>> response) {
                        BaseTask<List<Messages>> task = response.body();
                        if (task != null && task.isSuccess()){
                            refresh.onRefreshComplete();
                            totalPage = task.getTotalPage();
                            List<Messages> list = task.getList();
                            if (list != null && list.size() > 0){
                                // Page 1 replaces the list, so a pull-down refresh does not
                                // duplicate rows; later pages are appended.
                                if (PAGE == 1)mList.clear();
                                mList.addAll(list);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            refresh.onRefreshComplete();
                            // Undoes the page step a pull-up made, so the next pull-up asks for
                            // the same page again. Page 1 is never lowered.
                            if (PAGE > 1) PAGE--;
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseTask<List<Messages>>> call, Throwable t) {
                        // The spinner is stopped on every outcome, including network failure,
                        // before the page rollback and toast.
                        refresh.onRefreshComplete();
                        if (PAGE > 1) PAGE--;
                        Toast.makeText(SysActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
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
