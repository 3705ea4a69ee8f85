/*
 * Runs the product search screen. While the field is empty it shows two tag areas: the saved
 * search history and hot searches fetched from the server. Once text is typed it hides them and
 * asks the server for matching products on every change. Each way of starting a search (search
 * button, keyboard search action, tag tap, result tap) passes the term to keepLiShi. keepLiShi
 * moves the term to the front of the history kept on the shared User and saves it, and then
 * ShopListActivity is opened. When that screen returns data, the field is cleared and both tag
 * areas are reloaded.
 */
package fenredor.fengyangts.com.fenredor.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import fenredor.fengyangts.com.fenredor.Adapter.FindAdapter;
import fenredor.fengyangts.com.fenredor.Adapter.FlowAdapter;
import fenredor.fengyangts.com.fenredor.Bean.HostFind;
import fenredor.fengyangts.com.fenredor.Bean.ShopList;
import fenredor.fengyangts.com.fenredor.Bean.User;
import fenredor.fengyangts.com.fenredor.Http.RetrofitHttp;
import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;
import fenredor.fengyangts.com.fenredor.Util.EditUtil;
import fenredor.fengyangts.com.fenredor.view.FlowTagLayout;
import fenredor.fengyangts.com.fenredor.view.OnTagClickListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FindActivity extends BaseAcrivity implements TextWatcher {
    private FlowTagLayout find_flow;// 历史搜索
    private ImageView back;//返回按钮
    private TextView rightText;//右面的搜索按钮
    private ImageView find_delete; //清楚记录
    private FlowTagLayout find_host;// 热点搜索
    private FlowAdapter adapterHost;
    private FlowAdapter adapterLi;
    /**
     * Hot-search words, rebuilt from each successful getHost reply and handed to adapterHost.
     */
    private List<String> mList;
    private List<String> list;//存储之前搜索的记录
    private ScrollView find_scroll;
    private RecyclerView find_recycle;//搜索之后出现商品列表
    /**
     * Sent as the page and size of every getFindData request; neither value changes here, so each
     * query asks for page 0 with 10 items.
     */
    private int PAGE=0;
    private int SIZE=10;
    /**
     * Backs FindAdapter; it is cleared and refilled in place and never reassigned, because the
     * adapter was built with this instance.
     */
    private List<ShopList.ListInfo> lists;
    private FindAdapter adapter;
    /**
     * Placeholder made visible by setLi and the delete button whenever the history is empty.
     */
    private TextView wu;
    /**
     * History read from the stored User at startup; it is only copied into list, which is the copy
     * edited afterwards.
     */
    private List<String> lis;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find;
    }

    @Override
    protected void initViews() {
        hidPhone();
        hidMeaag();
        setActionBarBg();
        hideActionbarElevation();
        find_flow = (FlowTagLayout) findView(R.id.find_flow);
        find_delete = (ImageView) findView(R.id.find_delete);
        find_host = (FlowTagLayout) findView(R.id.find_host);
        find_scroll = (ScrollView) findView(R.id.find_scroll);
        find_recycle = (RecyclerView) findView(R.id.find_recycle);
        wu = (TextView) findView(R.id.wu);
        mList = new ArrayList<>();
        lists = new ArrayList<>();
        list = new ArrayList<>();
        lis = ConstantUtil.getUser().getList();
        // A user with no saved history can return null here, so the copy is skipped and list
        // starts empty.
        if(lis!=null){
            list.addAll(lis);
        }
        find_recycle.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FindAdapter(getApplicationContext(),lists);
        find_recycle.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        find_recycle.setAdapter(adapter);
        //点击搜索结果跳转到商品列表界面
        adapter.setOnClick(new FindAdapter.OnItemClick() {
            @Override
            public void onClicl(View view, int pos, String name) {
                // The term is the field's current text, not the tapped item's name; request code 3
                // distinguishes this launch.
                String s = find.getText().toString().trim();
                keepLiShi(s);
                Intent intent = new Intent(FindActivity.this,ShopListActivity.class);
                intent.putExtra("shopname",s);
                intent.setAction("shopName");
                startActivityForResult(intent,3);
            }
        });
        // The request is asynchronous, so its reply arrives after setFlowData below has created
        // adapterHost.
        getHost();//热点搜索数据
        setFlowData();//设置热点搜索,历史记录显示数据
        // Must follow setFlowData, because setLi fills adapterLi, which setFlowData creates.
        setLi(list);

        // Registered only after the lists and adapters exist, because every text change reaches
        // afterTextChanged, which uses them.
        find.addTextChangedListener(this);
        rightText = getRightText();
        back = getBack();
        initTop();

        // Focuses the field and opens the soft keyboard so typing can start immediately.
        find.setFocusable(true);
        find.setFocusableInTouchMode(true);
        find.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) find.getContext()
                .getSystemService(INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(find,0);

    }

    /**
     * Shows the wu placeholder when list is null or empty and hides it otherwise, then replaces
     * all history tags with list's contents.
     */
    private void setLi(List<String> list) {
        if(list!=null && list.size()>0){
            wu.setVisibility(View.GONE);
        }else {
            wu.setVisibility(View.VISIBLE);
        }
        adapterLi.cleanList();
        adapterLi.addList(list);
    }

    private void initTop() {

        back.setImageResource(R.mipmap.back1);
        rightText.setText("搜索");
        rightText.setTextColor(Color.WHITE);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FindActivity.this,ShopListActivity.class);
                String s = find.getText().toString().trim();
                // An empty or all-space field starts no search and only shows a toast.
                if(s!=null && s.length()>0){
                    InputMethodManager imm = (InputMethodManager) find.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard before leaving for the results screen; this uses the
                    // window of whichever view currently has focus.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                    keepLiShi(s);
                    intent.putExtra("shopname",s);
                    intent.setAction("shopName");
                    startActivityForResult(intent,2);
                }else {
                    Toast.makeText(FindActivity.this, "请输入您要搜索的商品", Toast.LENGTH_SHORT).show();
                }
            }
        });
        find.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; it behaves like the search button
                // and uses the same request code 2.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Intent intent = new Intent(FindActivity.this,ShopListActivity.class);
                    String s = find.getText().toString().trim();
                    find.getHint().toString().trim();
                    if(s!=null && !s.equals("")){
                        InputMethodManager imm = (InputMethodManager) find.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                        keepLiShi(s);
                        intent.putExtra("shopname",s);
                        intent.setAction("shopName");
                        startActivityForResult(intent,2);
                        // Returning true marks the action as consumed, so the editor does nothing
                        // further with it.
                        return true;
                    }else {
                        Toast.makeText(FindActivity.this, "请输入您要搜索的商品", Toast.LENGTH_SHORT).show();

                    }

                }
                // Other actions, and a search with an empty field, return false so the editor's
                // default handling still runs.
                return false;
            }
        });

    }

    @Override
    protected void initListener() {
        //点击删除之前的记录
        find_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empties the history in place, saves the empty list on the stored User, and
                // clears the tags right away.
                User user = ConstantUtil.getUser();
                list.clear();
                user.setList(list);
                ConstantUtil.setUser(user);
                adapterLi.cleanList();
                wu.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * Creates both tag adapters and sends taps on either layout to goneActivity, so history and
     * hot tags behave the same.
     */
    private void setFlowData() {
        adapterHost = new FlowAdapter();
        find_host.setAdapter(adapterHost);

        adapterLi = new FlowAdapter();
        find_flow.setAdapter(adapterLi);

        find_flow.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                goneActivity(parent, position);
            }
        });
        find_host.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                goneActivity(parent, position);
            }
        });

    }

    /**
     * Takes the tapped tag's text from that layout's adapter. It saves the text as history, then
     * puts it in the field, which fires afterTextChanged and a product query. Finally it opens the
     * product list with request code 1.
     */
    private void goneActivity(FlowTagLayout parent, int position) {
        String s = parent.getAdapter().getItem(position).toString().trim();
        keepLiShi(s);//执行搜索记录的存储
        find.setText(s);
        Intent intent = new Intent(FindActivity.this,ShopListActivity.class);
        intent.putExtra("shopname",s);
        intent.setAction("shopName");
        startActivityForResult(intent,1);
    }
    //销毁之后的回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request code as long as data came back. Clearing the text fires
        // afterTextChanged's empty branch, which shows the tag area again. History is then re-read
        // from the stored User and hot searches are fetched again.
        if (data != null) {
            find.setText("");
            List<String> list = ConstantUtil.getUser().getList();
            if(list!=null){
                setLi(list);//动态的给历史搜索记录添加数据
            }
            getHost();        //动态的从网络获取热点搜索记录的数据
            find.setFocusable(true);
            find.setFocusableInTouchMode(true);
            find.requestFocus();
        }
    }

    //进行搜素记录的存储
    private void keepLiShi(String s) {
        if(list.contains(s)){//如果list里面已经保存了这个数据
            for (int i = 0; i < list.size(); i++) {
                if(list.get(i).equals(s)){
                    list.set(i,list.get(0));
                    list.set(0,s);
                }
            }
        }else {
            // Empty terms are never added to the history.
            if(s!=null && s.length()>0){
                list.add(0,s);
            }

        }
        User user = ConstantUtil.getUser();
        user.setList(list);
        ConstantUtil.setUser(user);
    }


    //热点搜索的数据的获取
    public void getHost() {
        RetrofitHttp.create().getRetrofitAPI().getHostfind()
                .enqueue(new Callback<HostFind>() {
                    @Override
                    public void onResponse(Call<HostFind> call, Response<HostFind> response) {
                        HostFind body = response.body();
                        if (body != null && body.isSuccess()) {
                            List<HostFind.ListInfo> list = body.getList();
                            if (list != null && list.size() > 0) {
                                mList.clear();
                                for (int i = 0; i < list.size(); i++) {
                                    mList.add(list.get(i).getWords());
                                }
                                adapterHost.cleanList();
                                adapterHost.addList(mList);
                                adapterHost.notifyDataSetChanged();
                            }
                        }
                    }
                    @Override
                    public void onFailure(Call<HostFind> call, Throwable t) {

                    }
                });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(s!=null){
            // If the text holds emoji, the field is reset to the cleaned text, which re-enters
            // this watcher with emoji-free text. The cursor is then placed at the end of that
            // text.
            boolean emojiCharacter = EditUtil.isEmojiCharacter(s);
            if(emojiCharacter == true){
                find.setText(EditUtil.removeEmoji(s));
                find.setSelection(EditUtil.removeEmoji(s).length());
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text brings back the history and hot tags and drops the old results. Any other
        // text shows the result list and sends a new query for each change.
        if(s.length()==0){
            find_scroll.setVisibility(View.VISIBLE);
            find_recycle.setVisibility(View.GONE);
            lists.clear();
        }else {
            find_scroll.setVisibility(View.GONE);
            find_recycle.setVisibility(View.VISIBLE);
            getFindData();
        }
    }
    //根据关键词从网络获取数据
    public void getFindData(){
        // The trimmed text is captured when the request is sent, so that the reply can be checked
        // against the current text.
        final String trim = find.getText().toString().trim();
        RetrofitHttp.create().getRetrofitAPI().getFindZhi(trim,String.valueOf(PAGE),String.valueOf(SIZE))
                .enqueue(new Callback<ShopList>() {
                    @Override
                    public void onResponse(Call<ShopList> call, Response<ShopList> response) {
                        ShopList body = response.body();
                        // A reply for text since changed is dropped; an empty reply empties the
                        // results.
                        if(body!=null && body.isSuccess() && trim.equals(find.getText().toString().trim())){
                            List<ShopList.ListInfo> list = body.getList();
                            lists.clear();
                            if(list!=null && list.size()>0){
                                lists.addAll(list);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                    @Override
                    public void onFailure(Call<ShopList> call, Throwable t) {

                    }
                });
    }
}
