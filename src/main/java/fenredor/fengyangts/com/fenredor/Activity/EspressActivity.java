/*
 * Shows shipping progress for one order passed in as the "orderlist" extra. The top list shows the
 * order's detail items, and the header shows status, order number and time taken straight from
 * that order. The bottom list starts empty and is filled by getExpre, which asks the server for
 * traces using the order's express id and type. initView must run before getExpre, because the
 * network callback writes into nList and exbotAdapter, which initView sets up.
 */
package fenredor.fengyangts.com.fenredor.Activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import fenredor.fengyangts.com.fenredor.Adapter.ExTopAdapter;
import fenredor.fengyangts.com.fenredor.Adapter.ExbotAdapter;
import fenredor.fengyangts.com.fenredor.Adapter.ListInfo;
import fenredor.fengyangts.com.fenredor.Adapter.Logistic;
import fenredor.fengyangts.com.fenredor.Http.RetrofitHttp;
import fenredor.fengyangts.com.fenredor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 功能: 快递物流
 */

public class EspressActivity extends BaseAcrivity {

    private RecyclerView ex_recycle;
    private TextView ex_stata;
    private TextView ex_num;
    private TextView ex_id;
    private TextView ex_name;
    private TextView ex_time;
    private RecyclerView ex_botrecycle;
    private ListInfo orderlist;
    /**
     * Order items for the top list; replaced by the order's detail list when the intent is
     * present.
     */
    private List<ListInfo.OrderDetailListInfo> mList;
    private ExTopAdapter exTopAdapter;
    private ExbotAdapter exbotAdapter;
    /**
     * Trace entries for the bottom list; the logistics callback fills this list in place and then
     * notifies the adapter.
     */
    private List<Logistic.TracesInfo> nList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_express;
    }

    @Override
    protected void initViews() {
        hideActionbarElevation();
        hidEditText();
        hidMeaag();
        setStatuusbar();

        mList = new ArrayList<>();
        nList = new ArrayList<>();

        setTitle(getString(R.string.wuliu));

        Intent intent = getIntent();
        if (intent != null) {
            // The extra is cast and used without a null check, here and in initView, so the screen
            // expects an order under "orderlist".
            orderlist = (ListInfo) intent.getSerializableExtra("orderlist");
            mList = orderlist.getOrderDetailList();
        }
        initView();//初始化数据
        getExpre();//获得物流信息

    }

    /**
     * 初始化数据
     */
    private void initView() {

        ex_num = (TextView) findView(R.id.ex_num);
        ex_stata = (TextView) findView(R.id.ex_stata);
        ex_recycle = (RecyclerView) findView(R.id.ex_recycle);
        ex_id = (TextView) findView(R.id.ex_id);
        ex_name = (TextView) findView(R.id.ex_name);
        ex_time = (TextView) findView(R.id.ex_time);
        ex_botrecycle = (RecyclerView) findView(R.id.ex_botrecycle);

        //设置布局管理
        LinearLayoutManager layoutManager = new LinearLayoutManager(this)
        {//Recycler内嵌Recycler
            @Override
            public boolean canScrollVertically()
            {//禁用RecyclerView的滚动事件
                return false;
            }
        };
        // A second manager is created because a LayoutManager can be attached to only one
        // RecyclerView.
        LinearLayoutManager manager = new LinearLayoutManager(this)
        {//Recycler内嵌Recycler
            @Override
            public boolean canScrollVertically()
            {//禁用RecyclerView的滚动事件
                return false;
            }
        };

        ex_recycle.setLayoutManager(layoutManager);
        ex_botrecycle.setLayoutManager(manager);

        exTopAdapter = new ExTopAdapter(this, mList);
        exbotAdapter = new ExbotAdapter(this, nList);

        ex_recycle.setAdapter(exTopAdapter);
        ex_botrecycle.setAdapter(exbotAdapter);

        // Only status "4" shows 已完成; every other value shows 配送中.
        if(orderlist.getOrder().getIstatus().equals("4")){
            ex_stata.setText("已完成");
        }else{
            ex_stata.setText("配送中");
        }

        // Concatenating with "" turns the order number into text whatever its type, so the
        // CharSequence overload of setText is used instead of the resource-id one.
        ex_num.setText(""+ orderlist.getOrder().getOrderNum());
        ex_time.setText(orderlist.getOrder().getCreateTime());

    }

    /**
     * 获得物流信息
     */
    public void getExpre(){

        if(orderlist != null){
            // The express id and type identify the shipment; the request takes them in the order
            // id, then type.
            String type = orderlist.getOrder().getExpressType();
            String id = orderlist.getOrder().getExpressId();

            showProgress(true);

            RetrofitHttp.create().getRetrofitAPI().getLogistic(id,type)
                    .enqueue(new retrofit2.Callback<Logistic>() {
                        @Override
                        public void onResponse(Call<Logistic> call, Response<Logistic> response) {
                            showProgress(false);
                            Logistic logistic = response.body();
                            if(logistic != null){
                                // A null body or an unsuccessful result leaves the name, the code
                                // and the trace list blank with no message; only a network failure
                                // shows a toast.
                                if(logistic.isSuccess()){

                                    ex_name.setText(logistic.getName());
                                    ex_id.setText(logistic.getLogisticCode());

                                    List<Logistic.TracesInfo> ist = logistic.getTraces();
                                    if(ist != null && ist.size()>0){
                                        // The server's trace order is reversed in place before
                                        // copying, so traces A, B, C are listed as C, B, A. A null
                                        // or empty trace list leaves the bottom list as it was.
                                        Collections.reverse(ist);
                                        nList.clear();
                                        nList.addAll(ist);
                                        Log.i("11111111111",nList.toString());
                                        exbotAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<Logistic> call, Throwable t) {
                            showProgress(false);
                            Toast.makeText(EspressActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    });


        }


    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }
}
