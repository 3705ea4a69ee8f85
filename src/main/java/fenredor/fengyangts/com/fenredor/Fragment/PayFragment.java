/*
 * Lists one category of orders in a pull-to-refresh list and handles the adapter's actions:
 * cancel, delete, confirm, rate, pay and view delivery. The category comes from the "position"
 * argument and is sent as order_type, and pages of SIZE items are requested with PAGE. Loads go
 * through initOrde, which checks the session with getSess before calling getShopDetail. Page 1
 * replaces mList and later pages append to it. A pull-down, and each successful cancel, delete or
 * confirm, resets PAGE to 1 and reloads. A reply with code -5 shows the ConstantUtil popup, and
 * the list is also emptied on the load and cancel paths.
 */
package fenredor.fengyangts.com.fenredor.Fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;

import fenredor.fengyangts.com.fenredor.Activity.EspressActivity;
import fenredor.fengyangts.com.fenredor.Activity.JudgeActivity;
import fenredor.fengyangts.com.fenredor.Activity.OrderDetailActivity;
import fenredor.fengyangts.com.fenredor.Activity.OrderPayActivity;
import fenredor.fengyangts.com.fenredor.Adapter.ListInfo;
import fenredor.fengyangts.com.fenredor.Adapter.PayAdapter;
import fenredor.fengyangts.com.fenredor.Adapter.ShopOrde;
import fenredor.fengyangts.com.fenredor.Http.BaseTask;
import fenredor.fengyangts.com.fenredor.Http.RetrofitHttp;
import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;
import fenredor.fengyangts.com.fenredor.Util.PopUtil;
import fenredor.fengyangts.com.fenredor.view.Callbacks;
import fenredor.fengyangts.com.fenredor.view.JingDongHeaderLayout;
import fenredor.fengyangts.com.fenredor.view.SecondFooterLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayFragment extends BaseFragment implements PayAdapter.OnItemClick {
    private PullToRefreshRecyclerView pay_refresh;
    /**
     * The list given to PayAdapter; each change to it is followed by notifyDataSetChanged, and the
     * positions passed to the adapter callbacks index into it.
     */
    private List<ListInfo> mList;
    private PayAdapter adapter;

    private RecyclerView recyclerView;
private SecondFooterLayout footerLayout;
    /**
     * Taken from the last successful load and 0 before one arrives. A pull-up before the first
     * load therefore takes PAGE from 1 to 2, finds 2 > 0 and shows the no-data footer without
     * sending a request.
     */
    private int totalPage;
    private LinearLayoutManager layoutManager;

    /**
     * PAGE is 1-based and is always sent as pageNo; a pull-down, or a reload after a change,
     * resets it to 1 so the next response replaces the list instead of appending.
     */
    private int PAGE = 1;
    private int SIZE = 10;
    /**
     * The order_type sent with each load, read from the "position" argument in initData.
     */
    private int position;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order;
    }

    @Override
    public void initViews() {
        mList = new ArrayList<>();
        pay_refresh = (PullToRefreshRecyclerView) findView(R.id.pay_refresh);
        pay_refresh.setHeaderLayout(new JingDongHeaderLayout(activity));
        footerLayout = new SecondFooterLayout(activity);
        pay_refresh.setFooterLayout(footerLayout);
        recyclerView = pay_refresh.getRefreshableView();

        pay_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                PAGE = 1;
                initOrde(position);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // PAGE is incremented before the check. For example, with totalPage 3 and PAGE 3
                // it becomes 4, 4 > 3, so the footer shows no data and the refresh ends without a
                // request.
                PAGE++;
                if (PAGE > totalPage) {
                    footerLayout.setNoData();
                    pay_refresh.onRefreshComplete();
                } else {
                    initOrde(position);
                }
            }
        });
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PayAdapter(activity,mList);
        recyclerView.setAdapter(adapter);
        adapter.setOnClick(this);
    }
    public void setCancle(String id) {
        // An empty id returns without a request, and id must not be null because isEmpty is called
        // on it.
        if (id.isEmpty()) return;
        RetrofitHttp.create().getRetrofitAPI().cancleOrder(ConstantUtil.getIntence().getSessionId(),id).enqueue(new Callback<BaseTask>() {
            @Override
            public void onResponse(Call<BaseTask> call, Response<BaseTask> response) {
                BaseTask body = response.body();
                if (body!=null){
                    if (body.isSuccess()){
                        // After a successful cancel the list reloads from page 1 and the server's
                        // message is shown.
                        PAGE = 1;
                        initOrde(position);
                        Toast.makeText(activity, body.getMsg(), Toast.LENGTH_SHORT).show();
                    }else {
                        // On code -5 the popup is shown and the list is emptied, which leaves no
                        // orders on screen.
                        if (body.getCode()==-5){
                            ConstantUtil.showPopWindow(activity,pay_refresh);
                            mList.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseTask> call, Throwable t) {

            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // Needs an arguments bundle to be set; getInt gives 0 when the key is absent.
        position = getArguments().getInt("position");
        initOrde(position);
    }

    private void initOrde(final int pos) {
        // The order request is sent only on the Sucess branch; on Fail only the popup is shown.
        getSess(new ILogin() {
            @Override
            public void Sucess() {
                getShopDetail(pos);
            }

            @Override
            public void Fail() {
                ConstantUtil.showPopWindow(activity,pay_refresh);

            }
        });

    }

    private void getShopDetail(final int pos) {
        Map<String, String> map = new HashMap<>();
        // For example, PAGE 2, SIZE 10 and position 1 send pageNo "2", pageSize "10" and
        // order_type "1".
        map.put("sessionId", ConstantUtil.getUser().getSessionId());
        map.put("pageNo", String.valueOf(PAGE));
        map.put("pageSize", String.valueOf(SIZE));
        map.put("order_type", String.valueOf(pos));
        // The progress indicator shown here is hidden again in both onResponse and onFailure.
        showProgress(true);
        RetrofitHttp.create().getRetrofitAPI().setOrder(map).enqueue(new Callback<ShopOrde>() {
            @Override
            public void onResponse(Call<ShopOrde> call, Response<ShopOrde> response) {
                showProgress(false);
                // Called before the body is checked, so the pull header or footer stops even when
                // the body is null or unsuccessful.
                pay_refresh.onRefreshComplete();
                ShopOrde body = response.body();
                if (body != null) {
                    if (body.isSuccess()) {
                        totalPage = body.getTotalPage();
                        List<ListInfo> list = body.getList();
                        if (list != null) {
                            // Page 1 replaces the items and later pages append. A null list leaves
                            // the current items as they are.
                            if (PAGE == 1) {
                                mList.clear();
                            }
                            mList.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        if (body.getCode() == -5) {
                            ConstantUtil.showPopWindow(activity, pay_refresh);
                            mList.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<ShopOrde> call, Throwable t) {
                showProgress(false);
                pay_refresh.onRefreshComplete();
                // Only a pull-up leaves PAGE above 1; the page it asked for did not come.
                if (PAGE > 1) PAGE--;
                Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });

    }


    @Override
    public void onViewClick(View view) {

    }

    @Override
    public void onClick(View view, int pos) {
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        // Uses request code 2; on return, onActivityResult reloads the list only when a data
        // Intent comes back.
        intent.putExtra("order", mList.get(pos).getOrder().getId());
        startActivityForResult(intent,2);
    }


    @Override
    public void onDelete(View view, final int pos) {
        String one = getString(R.string.quxiadd);
        String two = getString(R.string.sfquxiadd);
        // The confirm popup is anchored at the host activity's tablayout view, and the order id is
        // read from mList when the user confirms.
        PopUtil.showPopWindow(activity, activity.findViewById(R.id.tablayout), one, two, new PopUtil.IClick() {
            @Override
            public void Success() {
                String id = mList.get(pos).getOrder().getId();
                setCancle(id);
            }

            @Override
            public void Fail() {

            }
        });
    }

    int one = 0, two = 0;

    @Override
    public void onAssess(View view, int poss, int pos) {
        one = poss;
        two = pos;
        if (mList != null && mList.size() > 0) {
            ListInfo listInfo = mList.get(poss);
            if (listInfo != null) {
                String orderid = listInfo.getOrder().getId();
                List<ListInfo.OrderDetailListInfo> orderDetailList = listInfo.getOrderDetailList();
                if (orderDetailList != null && orderDetailList.size() > 0) {
                    String shopid = orderDetailList.get(pos).getOrderDetail().getProductId().getId();
                    Intent intent = new Intent(activity, JudgeActivity.class);
                    intent.putExtra("orderid", orderid);
                    intent.putExtra("shopid", shopid);
                    startActivityForResult(intent, 1);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A screen that finishes without passing a result Intent delivers null data here, so the
        // list is not reloaded.
        if (data!=null){
            PAGE = 1;
            initOrde(position);
        }
    }

    @Override
    public void onlook(View view, ListInfo listInfo) {
        Intent intent = new Intent(activity, EspressActivity.class);
        // ListInfo is put in the extras as an object, so it has to be Serializable or Parcelable
        // for putExtra to accept it.
        intent.putExtra("orderlist", listInfo);
        startActivity(intent);
    }

    @Override
    public void onPay(View view, final double money, final String s) {
        // s is sent as the order extra and money as a double, with the action set to "pay". The
        // screen is started without a result, so returning from it does not reload the list.
        getSess(new ILogin() {
            @Override
            public void Sucess() {
                Intent intent = new Intent(activity, OrderPayActivity.class);
                intent.putExtra("order", s);
                intent.putExtra("money", money);
                intent.setAction("pay");
                startActivity(intent);
            }

            @Override
            public void Fail() {
                ConstantUtil.showPopWindow(activity,pay_refresh);

            }
        });

    }

    @Override
    public void onDelOrder(View view, final String s) {
        String one = getString(R.string.scdd);
        String two = getString(R.string.sfsc);
        // Deleting needs the user to confirm in the popup, while confirming an order in onComfig
        // calls comFig with no popup.
        PopUtil.showPopWindow(activity, activity.findViewById(R.id.tablayout),one,two, new PopUtil.IClick() {
            @Override
            public void Success() {
                delOrder(s);
            }

            @Override
            public void Fail() {

            }
        });
    }
    @Override
    public void onComfig(View view, final String s) {

        comFig(s);

    }
    public void comFig(String s){
        String  sessionId = ConstantUtil.getUser().getSessionId();
        // Sends the constant "2" as the third argument. Callbacks reports its result through
        // onResponse(Response) and onFail(String).
        RetrofitHttp.create().getRetrofitAPI().orderComplis(sessionId, s, String.valueOf(2)).enqueue(new Callbacks<BaseTask>() {
            @Override
            public void onResponse(Response<BaseTask> response) {
                BaseTask body = response.body();
                if (body!=null){
                    if (body.isSuccess()){
                        PAGE = 1;
                        initOrde(position);
                    }else {
                        if (body.getCode()==-5){
                        ConstantUtil.showPopWindow(activity,pay_refresh);
                    }
                    }
                    // The server's message is shown whether the call succeeded or not, as long as
                    // a body came back.
                    Toast.makeText(activity, body.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String message) {
                showProgress(false);
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

            }
        });
    }
    public void delOrder(String s){
        String sessionId = ConstantUtil.getIntence().getSessionId();
        // On success the list reloads from page 1; a network failure is silently ignored.
        RetrofitHttp.create().getRetrofitAPI().delOrder(sessionId,s).enqueue(new Callback<BaseTask>() {
            @Override
            public void onResponse(Call<BaseTask> call, Response<BaseTask> response) {
                BaseTask body = response.body();
                if (body!=null){
                    if (body.isSuccess()){
                        PAGE = 1;
                        initOrde(position);
                    }else {
                        if (body.getCode()==-5){
                            ConstantUtil.showPopWindow(activity,pay_refresh);
                        }
                    }
                    Toast.makeText(activity, body.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseTask> call, Throwable t) {

            }
        });
    }
}
