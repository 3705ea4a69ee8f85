/*
 * Shows the signed-in user's service orders as a paged list with pull-down refresh and pull-up
 * paging. PAGE, SIZE and totalPage are shared by the refresh listener, the loader and the result
 * handler. Page 1 replaces the list, and later pages are appended to it. Every load first goes
 * through getSess, and if that fails, a popup from ConstantUtil is shown instead of the load. An
 * order is deleted after the user confirms in a popup, or when the detail screen returns result
 * code 1. In both cases the row is removed locally right away and a delete request is sent to the
 * server.
 */
package fenredor.fengyangts.com.fenredor.Activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;

import fenredor.fengyangts.com.fenredor.Adapter.MyAdapter;
import fenredor.fengyangts.com.fenredor.Bean.ServiceCo;
import fenredor.fengyangts.com.fenredor.Http.BaseTask;
import fenredor.fengyangts.com.fenredor.Http.RetrofitHttp;
import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;
import fenredor.fengyangts.com.fenredor.Util.PopUtil;
import fenredor.fengyangts.com.fenredor.view.JingDongHeaderLayout;
import fenredor.fengyangts.com.fenredor.view.SecondFooterLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceActivity extends BaseAcrivity {
    private PullToRefreshRecyclerView refresh;
    private RecyclerView recyclerView;
    /**
     * The same list instance is handed to the adapter, so every change to it must be followed by a
     * notify call for the rows to update.
     */
    List<ServiceCo.ListInfo> mList;
    private SecondFooterLayout footerLayout;
    private MyAdapter adapter;
    private LinearLayoutManager layout;
    /**
     * PAGE is 1-based and each request asks for SIZE=10 rows. totalPage is taken from the last
     * successful response. For example, with totalPage 3 and PAGE 3, a pull-up makes PAGE 4, which
     * exceeds 3, so the no-data footer shows and no request is made.
     */
    private int PAGE = 1,SIZE=10,totalPage=1;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_service;
    }

    @Override
    protected void initViews() {
        hidEditText();
        hidPhone();
        hidMeaag();
        setStatuusbar();
        showBack();
        setTitle(getString(R.string.me_fuwu));
        hideActionbarElevation();
        mList=new ArrayList<>();
        refresh = (PullToRefreshRecyclerView) findView(R.id.service_recycle);
        refresh.setHeaderLayout(new JingDongHeaderLayout(this));
        footerLayout = new SecondFooterLayout(this);
        refresh.setFooterLayout(footerLayout);
        recyclerView = refresh.getRefreshableView();
        refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Setting PAGE to 1 makes the loader clear mList before adding the fresh rows.
                PAGE = 1;
                initCommend();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // PAGE is incremented before the check and taken back only by a failed load, so
                // after reaching the end each further pull-up pushes it higher; a pull-down resets
                // it to 1.
                PAGE++;
                if (PAGE > totalPage) {
                    footerLayout.setNoData();
                    refresh.onRefreshComplete();
                } else {
                    initCommend();
                }
            }
        });
        layout = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layout);
        adapter=new MyAdapter(this,mList);
        adapter.setItemClick(new MyAdapter.OnItemClick() {
            @Override
            public void onClick(View v, int pos, ServiceCo.ListInfo listInfo) {
                Intent order=new Intent(ServiceActivity.this, ServiceDetailActivity.class);
                // Passes the order id and the row position, and the position comes back in
                // onActivityResult to pick the row to remove.
                order.putExtra("service",listInfo.getServiceOrder().getId());
                order.putExtra("index",pos);
                startActivityForResult(order,0);
            }

            @Override
            public void onDel(View v, final int poc) {
                String one=getString(R.string.scdd);
                String two=getString(R.string.sfsc);
                PopUtil.showPopWindow(ServiceActivity.this,refresh,one,two,new PopUtil.IClick() {
                    @Override
                    public void Success() {
                        // Skips the deletion when the position is no longer inside the list. The
                        // order id is read before the row is removed.
                        if(poc>=0&&mList.size()>poc) {
                            deleteOrder(mList.get(poc).getServiceOrder().getId());
                            mList.remove(poc);
                            adapter.notifyItemRemoved(poc);
                        }
                    }

                    @Override
                    public void Fail() {

                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);
        initCommend();
    }

    @Override
    protected void initListener() {

    }

    /**
     * The page load runs only after getSess reports success, and it is called again for refreshes,
     * paging and returns from the detail screen.
     */
    private void initCommend(){
        getSess(new ILogin() {
            @Override
            public void Sucess() {
                getServiceDetail();
            }

            @Override
            public void Fail() {
                ConstantUtil.showPopWindow(ServiceActivity.this,refresh);
            }
        });
    }

    private void getServiceDetail(){
        showProgress(true);
        // Sends the page and size as strings, together with the session id of the user stored in
        // ConstantUtil.
        RetrofitHttp.create().getRetrofitAPI().setService(ConstantUtil.getUser().getSessionId(),String.valueOf(PAGE),String.valueOf(SIZE)).enqueue(new Callback<ServiceCo>() {
            @Override
            public void onResponse(Call<ServiceCo> call, Response<ServiceCo> response) {
                showProgress(false);
                ServiceCo serviceCo=response.body();
                if(serviceCo!=null){
                    if(serviceCo.isSuccess()){
                        refresh.onRefreshComplete();
                        // totalPage is refreshed only on a successful response, and the pull-up
                        // check compares PAGE against it.
                        totalPage=serviceCo.getTotalPage();
                        List<ServiceCo.ListInfo> list=serviceCo.getList();
                        // An empty or null page leaves mList untouched, so a page-1 reload that
                        // returns no rows keeps the old rows on screen.
                        if(list!=null&&list.size()>0){
                            // For example, a successful page 2 with 10 rows grows the list from 10
                            // to 20 entries, whereas page 1 first clears it.
                            if(PAGE==1){
                                mList.clear();
                            }
                            mList.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ServiceCo> call, Throwable t) {
                showProgress(false);
                refresh.onRefreshComplete();
                // Undoes the pull-up increment so the next pull-up asks for the same page again;
                // page 1 is never taken below 1.
                if (PAGE > 1) PAGE--;
                Toast.makeText(ServiceActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data!=null){
            int index=data.getIntExtra("index",-1);
            // index is the row position that was passed when the detail screen was opened, and -1
            // means the extra was missing. The order is deleted only together with result code 1.
            if(resultCode==1&&index>=0){
                deleteOrder(mList.get(index).getServiceOrder().getId());
                mList.remove(index);
                adapter.notifyDataSetChanged();
            }
            // Any return carrying data reloads from page 1; a return with no data does not
            // refresh.
            PAGE = 1;
            initCommend();
        }
    }
    /**
     * The local row is removed by the caller without waiting for this response; only a successful
     * reply shows the server message.
     */
    public void deleteOrder(String id) {
        RetrofitHttp.create().getRetrofitAPI().getDeleteService(ConstantUtil.getUser().getSessionId(), id).enqueue(new Callback<BaseTask>() {
            @Override
            public void onResponse(Call<BaseTask> call, Response<BaseTask> response) {
                BaseTask baseTask = response.body();
                if (baseTask != null) {
                    if (baseTask.isSuccess()) {
                        Toast.makeText(ServiceActivity.this, baseTask.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseTask> call, Throwable t) {

            }
        });
    }
    @Override
    protected void initData() {

    }
}
