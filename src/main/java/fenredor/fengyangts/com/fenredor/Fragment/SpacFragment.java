/*
 * Shows the product's parameter rows in a vertical RecyclerView with dividers. initViews builds
 * the list and its adapter, takes the product id from the host ShoppingDetailActivity and requests
 * the parameters at once; the listener, data and click hooks do nothing.
 */
package fenredor.fengyangts.com.fenredor.Fragment;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import fenredor.fengyangts.com.fenredor.Activity.ShoppingDetailActivity;
import fenredor.fengyangts.com.fenredor.Adapter.Param;
import fenredor.fengyangts.com.fenredor.Adapter.SpaceAdapter;
import fenredor.fengyangts.com.fenredor.Http.BaseTask;
import fenredor.fengyangts.com.fenredor.Http.RetrofitHttp;
import fenredor.fengyangts.com.fenredor.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @ content:商品详情的规格参数的展示
 */

public class SpacFragment extends BaseFragment {
    private RecyclerView sp_recycle;
    /**
     * The adapter shares this list, which is refilled in place so notifyDataSetChanged can redraw
     * it.
     */
    private List<Param> mList;
    private SpaceAdapter adapter;
    private ShoppingDetailActivity detailActivity;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_spac;
    }

    @Override
    public void initViews() {
        mList = new ArrayList<>();
        sp_recycle = (RecyclerView) findView(R.id.sp_recycle);
        sp_recycle.setLayoutManager(new LinearLayoutManager(activity));
        sp_recycle.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        adapter = new SpaceAdapter(activity, mList);
        sp_recycle.setAdapter(adapter);
        // The host must be ShoppingDetailActivity, or the cast throws ClassCastException.
        detailActivity = (ShoppingDetailActivity) getActivity();
        String product = detailActivity.getProduct();
        getParam(product);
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

    /**
     * Loads the parameter rows for the product id s. The progress indicator is cleared when a
     * response or a failure arrives.
     */
    public void getParam(String s){
        showProgress(true);
        RetrofitHttp.create().getRetrofitAPI().getParam(s).enqueue(new Callback<BaseTask<List<Param>>>() {
            @Override
            public void onResponse(Call<BaseTask<List<Param>>> call, Response<BaseTask<List<Param>>> response) {
                showProgress(false);
                BaseTask<List<Param>> body = response.body();
                if(body != null && body.isSuccess()){
                    List<Param> list = body.getList();
                    // A missing or empty list leaves the current rows as they are.
                    if(list != null && list.size() > 0){
                        mList.clear();
                        mList.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseTask<List<Param>>> call, Throwable t) {
                showProgress(false);
                // A network failure shows a "网络异常" toast and keeps any rows already shown.
                Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
