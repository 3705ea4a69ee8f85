/*
 * Shows the help centre's questions in a list loaded once from the server by huoHelp. Tapping a
 * row opens HelpDetailActivity with that entry's answer and question.
 */
package fenredor.fengyangts.com.fenredor.Activity;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import fenredor.fengyangts.com.fenredor.Adapter.HelpAdapter;
import fenredor.fengyangts.com.fenredor.Bean.Help;
import fenredor.fengyangts.com.fenredor.Http.BaseTask;
import fenredor.fengyangts.com.fenredor.Http.RetrofitHttp;
import fenredor.fengyangts.com.fenredor.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//帮助中心界面
public class HelpActivity extends BaseAcrivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private List<Help> mList;
    private HelpAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected void initViews() {
        hidEditText();
        hidMeaag();
        hideActionbarElevation();
        setStatuusbar();

        setTitle(getString(R.string.mine_bangzhu));
        mList = new ArrayList<>();
        recyclerView = (RecyclerView) findView(R.id.help_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        adapter = new HelpAdapter(this,mList);
        recyclerView.setAdapter(adapter);
        huoHelp();
    }
    /**
     * Replaces the shown questions only on a successful, non-empty reply. A failure or empty reply
     * leaves the list as it was, which is empty the first time.
     */
    public void huoHelp(){
        RetrofitHttp.create().getRetrofitAPI().getHelp()
                .enqueue(new Callback<BaseTask<List<Help>>>() {
                    @Override
                    public void onResponse(Call<BaseTask<List<Help>>> call, Response<BaseTask<List<Help>>> response) {
                        BaseTask<List<Help>> body = response.body();
                        if(body!=null && body.isSuccess()){
                            List<Help> list = body.getList();
                            if(list!=null && list.size()>0){
                                mList.clear();
                                mList.addAll(list);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseTask<List<Help>>> call, Throwable t) {

                    }
                });
    }

    @Override
    protected void initListener() {
        // Uses the adapter created in initViews, so initViews must run before this method.
        adapter.setOnItem(new HelpAdapter.OnItemClick() {
            @Override
            public void onClick(View view, int pos) {
                Intent intent = new Intent(HelpActivity.this,HelpDetailActivity.class);
                // The answer is passed as "content" and the question as "title", the two extras
                // HelpDetailActivity reads.
                intent.putExtra("content",mList.get(pos).getAnswer());
                intent.putExtra("title",mList.get(pos).getQuestion());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {

    }
}
