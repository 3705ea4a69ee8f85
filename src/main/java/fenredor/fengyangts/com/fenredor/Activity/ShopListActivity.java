/*
 * Shows a paged, pull-to-refresh product list fetched through Retrofit, in one of two modes chosen
 * by the launching Intent's action. In "shopName" mode it searches by name through getTypeFind,
 * paging with TAGER from 0 and NUM. In "shopid" mode it lists by the "one"/"two" ids through
 * shopList, paging with PAGE from 1 and SIZE. Both requests share the filter state order, type
 * (sent as "sort") and data (sent as "brand_id"); the sort tabs and the brand popup change that
 * state, then call chooseSearch to refetch. A first-page response replaces mList, a later one
 * appends, and the adapter is then notified.
 */
package fenredor.fengyangts.com.fenredor.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;

import fenredor.fengyangts.com.fenredor.Adapter.PopAdapter;
import fenredor.fengyangts.com.fenredor.Adapter.ShopListAdapter;
import fenredor.fengyangts.com.fenredor.Bean.Brand;
import fenredor.fengyangts.com.fenredor.Bean.ShopList;
import fenredor.fengyangts.com.fenredor.Http.RetrofitHttp;
import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.view.JingDongHeaderLayout;
import fenredor.fengyangts.com.fenredor.view.SecondFooterLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShopListActivity extends BaseAcrivity implements View.OnClickListener {
    /**
     * Brand filter sent as "brand_id" by both request modes. A popup item tap sets it, and the
     * popup's clean button resets it to empty.
     */
    private String data = "";
    /**
     * 上下拉刷新
     */
    private PullToRefreshRecyclerView refresh;
    /**
     * shop_brand opens the brand popup; the other three are sort tabs.
     */
    private TextView shop_brand, shop_price, shop_num, shop_good;
    private RecyclerView recyclerView;
    private ShopListAdapter adapter;
    /**
     * Holds only the three sort tabs, so setColor never recolours shop_brand; the popup buttons
     * colour that label themselves.
     */
    private List<TextView> mView;
    /**
     * Popup content, inflated once in initPopView and reused by every PopupWindow that showPopup
     * creates.
     */
    private View view;
    private PopupWindow window;
    /**
     * pop遮盖
     */
    private View backView;
    private PopAdapter popAdapter;
    /**
     * Zero-based page number for name-search mode. It moves in step with PAGE, so both counters
     * are reset and advanced together.
     */
    private int TAGER = 0;
    /**
     * Page size for name-search mode; SIZE plays the same role in id mode.
     */
    private int NUM = 10;
    private SecondFooterLayout footerLayout;
    private List<ShopList.ListInfo> mList;

    /**
     * 搜索的字段
     */
    private String shopname = "";
    private String action, one, two;
    /**
     * One-based page number for id mode.
     */
    private int PAGE = 1;
    private int SIZE = 10;
    /**
     * order is sent as "order" and type as "sort". Only a price tap toggles order between 1 and 2;
     * the other two tabs fix it at 1.
     */
    private int order = 2, type = 1;
    /**
     * Price-tab toggle: when true, the next price tap sets order to 1 and clears it; when false,
     * the tap sets order to 2 and sets it back.
     */
    private boolean isCheck = true;
    /**
     * Total page count from the latest successful response of either mode; only id mode's pull-up
     * checks it.
     */
    private int totalPage = 1;
    private TextView color;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shoplist;
    }

    @Override
    protected void initViews() {
        // A null shopname leaves the search box text unchanged.
        Intent intent = getIntent();
        action = intent.getAction();
        one = intent.getStringExtra("one");
        two = intent.getStringExtra("two");
        shopname = intent.getStringExtra("shopname");
        if (shopname != null) {
            find.setText(shopname);
        }
        setActionBarBg();
        hideActionbarElevation();
        ImageView back = getBack();
        mView = new ArrayList<>();
        mList = new ArrayList<>();
        back.setImageResource(R.mipmap.back1);
        shop_brand = (TextView) findView(R.id.shop_brand);
        shop_price = (TextView) findView(R.id.shop_price);
        shop_num = (TextView) findView(R.id.shop_num);
        backView = findView(R.id.view);
        shop_good = (TextView) findView(R.id.shop_good);
        refresh = (PullToRefreshRecyclerView) findView(R.id.shoplist_recycle);
        // shop_brand is left out on purpose so the sort highlight never touches it.
        mView.add(shop_price);
        mView.add(shop_num);
        mView.add(shop_good);
        refresh.setHeaderLayout(new JingDongHeaderLayout(ShopListActivity.this));
        footerLayout = new SecondFooterLayout(ShopListActivity.this);
        refresh.setFooterLayout(footerLayout);
        recyclerView = refresh.getRefreshableView();
        // Pull-down resets both counters so the response replaces the list; pull-up advances both
        // so the response is appended. An action other than the two known ones sends no request.
        refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                PAGE = 1;
                TAGER = 0;
                if ("shopName".equals(action)) {
                    initActionData();
                } else if ("shopid".equals(action)) {
                    initShopList();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                PAGE++;
                TAGER++;
                if ("shopName".equals(action)) {
                    initActionData();
                } else if ("shopid".equals(action)) {
                    // Id mode stops at the last page without a request. For example, with
                    // totalPage 3 and page 3 loaded, PAGE becomes 4 > 3, so the footer shows no
                    // data and the spinner is closed. Name mode has no such check and always sends
                    // a request.
                    if (PAGE > totalPage) {
                        footerLayout.setNoData();
                        refresh.onRefreshComplete();
                    } else {
                        initShopList();
                    }
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(ShopListActivity.this));
        recyclerView.addItemDecoration(new DividerItemDecoration(ShopListActivity.this, DividerItemDecoration.VERTICAL));
        adapter = new ShopListAdapter(this, mList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClick(new ShopListAdapter.OnItemClick() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent(ShopListActivity.this, ShoppingDetailActivity.class);
                // position comes from the adapter, which is backed by mList, so it indexes the
                // same list.
                if (mList != null && mList.size() > 0) {
                    intent.putExtra("product", mList.get(position).getId());
                }
                startActivity(intent);
            }
        });
        /**
         * 网络请求
         */
        if ("shopName".equals(action)) {
            initActionData();
        } else if ("shopid".equals(action)) {
            initShopList();
        }
        // initPopView must run before getBrandList, because the brand callback writes into
        // popAdapter, which initPopView creates.
        initPopView();
        getBrandList();
    }

    /**
     * Id-mode request: the ids come from the Intent, the page is the one-based PAGE and the brand
     * filter comes from data. A progress indicator stays visible until either callback runs.
     */
    private void initShopList() {
        Log.d("111111", action);
        Map<String, String> map = new HashMap<>();
        map.put("f_id", one);
        map.put("c_id", two);
        map.put("order", String.valueOf(order));
        map.put("pageNo", String.valueOf(PAGE));
        map.put("pageSize", String.valueOf(SIZE));
        map.put("sort", String.valueOf(type));
        map.put("brand_id", data);
        showProgress(true);
        RetrofitHttp.create().getRetrofitAPI().shopList(map).enqueue(new Callback<ShopList>() {
            @Override
            public void onResponse(Call<ShopList> call, Response<ShopList> response) {
                showProgress(false);
                // Ends the pull animation whether or not the body is usable; a non-success body
                // leaves the list unchanged.
                refresh.onRefreshComplete();
                ShopList body = response.body();
                if (body != null) {
                    if (body.isSuccess()) {
                        totalPage = body.getTotalPage();
                        List<ShopList.ListInfo> list = body.getList();
                        if (list != null && list.size() > 0) {
                            // Page 1 replaces the list and later pages append. For example, 10
                            // shown items plus a page-2 reply of 10 gives 20. An empty first page
                            // still clears the list, so results from a previous filter do not stay
                            // on screen.
                            if (PAGE == 1) {
                                mList.clear();
                            }
                            mList.addAll(list);
                        } else {
                            if (PAGE == 1) {
                                mList.clear();
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<ShopList> call, Throwable t) {
                showProgress(false);
                refresh.onRefreshComplete();
                // A failed pull-up asks for the same page again next time.
                if (PAGE > 1) {
                    PAGE--;
                    // TAGER is stepped back too, to keep the two counters aligned.
                    TAGER--;
                }
                Toast.makeText(ShopListActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void getFindData() {
        RetrofitHttp.create().getRetrofitAPI().getFindZhi(shopname, String.valueOf(PAGE), String.valueOf(SIZE)).enqueue(new Callback<ShopList>() {
            @Override
            public void onResponse(Call<ShopList> call, Response<ShopList> response) {
                ShopList body = response.body();
                if (body != null) {
                    if (body.isSuccess()) {
                        List<ShopList.ListInfo> list = body.getList();
                        if (list != null && list.size() > 0) {
                            mList.clear();
                            mList.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ShopList> call, Throwable t) {

            }
        });
    }

    /**
     * Leaves with result code 1 and an empty Intent, the same as the back icon and the search box.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(1, intent);
        finish();
    }

    @Override
    protected void initListener() {
        shop_brand.setOnClickListener(this);
        shop_price.setOnClickListener(this);
        shop_num.setOnClickListener(this);
        shop_good.setOnClickListener(this);
        // On ACTION_DOWN, opens the search screen and closes this one with result 1. Returning
        // false does not consume the touch.
        find.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    startActivity(new Intent(ShopListActivity.this, FindActivity.class));
                    Intent intent = new Intent();
                    setResult(1, intent);
                    finish();
                }
                return false;
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                setResult(1, intent);
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * Handles the four header tabs and the popup's clean and check buttons, which initPopView
     * registers on this listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Clears the brand filter and the popup selection, then refetches. The popup stays
            // open, and the page counters are the ones shop_brand reset when the popup was opened.
            case R.id.pop_clean:
                data = "";
                popAdapter.reSetData();
                shop_brand.setText("品牌");
                shop_brand.setTextColor(Color.parseColor("#343434"));
                chooseSearch();
                break;
            // The label comes from the first checked name: more than 3 characters are cut to 3
            // plus "...", and a second selection appends another "...". For example, two picks
            // with "Fenredor" first give "Fen......". The request filter is still data, the last
            // item tapped.
            case R.id.pop_check:
                window.dismiss();
                List<String> list = popAdapter.getCheckData();
                if (list != null && list.size() > 0) {
                    String s = list.get(0);
                    if (s == null || s.length() <= 0) {
                        s = "品牌";
                    }
                    if (s.length() > 3) {
                        String substring = s.substring(0, 3);
                        s = substring + "...";
                    }
                    if (list.size() > 1) {
                        s += "...";
                    }
                    shop_brand.setText(s);
                    shop_brand.setTextColor(Color.parseColor("#FF4433"));
                } else {
                    shop_brand.setText("品牌");
                    shop_brand.setTextColor(Color.parseColor("#343434"));
                }
                chooseSearch();
                break;
            // Resets the counters here, because the later clean or check button triggers the
            // refetch without resetting them.
            case R.id.shop_brand:
                showPopup();
                PAGE = 1;
                TAGER = 0;
                break;
            // searchOrder(0) flips order and the price arrow before type is set to 1.
            case R.id.shop_price:
                //进行设置颜色
                searchOrder(0);
                setColor(shop_price);
                PAGE = 1;
                TAGER = 0;
                type = 1;
                chooseSearch();
                break;
            // searchOrder(1) puts back the neutral price icon without touching order; order is
            // then fixed at 1.
            case R.id.shop_num:
                PAGE = 1;
                TAGER = 0;
                searchOrder(1);
                setColor(shop_num);
                type = 2;
                order = 1;
                chooseSearch();
                break;
            case R.id.shop_good:
                PAGE = 1;
                TAGER = 0;
                searchOrder(1);
                setColor(shop_good);
                type = 3;
                order = 1;
                chooseSearch();
                break;
            default:
        }
    }

    /**
     * An argument of 1 only sets the neutral price icon; any other value flips isCheck and order
     * and shows the matching arrow. setBounds is required because setCompoundDrawables draws
     * nothing without bounds.
     */
    private void searchOrder(int num) {
        if (num == 1) {
            //设置排行
            Drawable nav_up = getResources().getDrawable(R.mipmap.shangxia);
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            shop_price.setCompoundDrawables(null, null, nav_up, null);
        } else {
            if (isCheck) {
                isCheck = false;
                order = 1;
                Drawable nav_up = getResources().getDrawable(R.mipmap.jiangxu);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                shop_price.setCompoundDrawables(null, null, nav_up, null);
            } else {
                isCheck = true;
                order = 2;
                Drawable nav_up = getResources().getDrawable(R.mipmap.shengxu);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                shop_price.setCompoundDrawables(null, null, nav_up, null);
            }
        }
    }

    /**
     * Callers set order, type, data and the counters first, since both request methods read these
     * fields directly.
     */
    public void chooseSearch() {
        /**
         * 根据选择再次搜索
         */
        if ("shopName".equals(action)) {
            initActionData();
        } else if ("shopid".equals(action)) {
            initShopList();
        }
    }

    /**
     * Name-search request: it pages by the zero-based TAGER with NUM items and shows no progress
     * indicator.
     */
    private void initActionData() {
        Log.d("111111", action);
        Log.d("11111111", shopname);
        Map<String, String> map = new HashMap<>();
        map.put("searchName", shopname);
        map.put("order", String.valueOf(order));
        map.put("pageNo", String.valueOf(TAGER));
        map.put("pageSize", String.valueOf(NUM));
        map.put("sort", String.valueOf(type));
        map.put("brand_id", data);
        RetrofitHttp.create().getRetrofitAPI().getTypeFind(map).enqueue(new Callback<ShopList>() {
            @Override
            public void onResponse(Call<ShopList> call, Response<ShopList> response) {
                refresh.onRefreshComplete();
                ShopList body = response.body();
                if (body != null) {
                    if (body.isSuccess()) {
                        totalPage = body.getTotalPage();
                        List<ShopList.ListInfo> list = body.getList();
                        if (list != null && list.size() > 0) {
                            // TAGER 0 marks a fresh search, so the list is replaced or cleared;
                            // later pages append.
                            if (TAGER == 0) {
                                mList.clear();
                            }
                            mList.addAll(list);
                        } else {
                            if (TAGER == 0) {
                                mList.clear();
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<ShopList> call, Throwable t) {
                refresh.onRefreshComplete();
                // A failed pull-up asks for the same page again next time.
                if (TAGER > 0) {
                    PAGE--;
                    TAGER--;
                }
                Toast.makeText(ShopListActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Creates a new window on each open, as wide as the display and one third of its height,
     * anchored 1px below shop_good. Focusable lets the window take key events. backView stays
     * visible as an overlay until the dismiss listener hides it.
     */
    private void showPopup() {
        window = new PopupWindow(view, getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay()
                .getHeight() / 3);
        //设置backgroundDrawable属性不为null，back键才能取消弹出框
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
        window.setFocusable(true);
        //点击外部可消失
        window.setOutsideTouchable(true);
        window.update();
        window.showAsDropDown(shop_good, 0, 1);
        backView.setVisibility(View.VISIBLE);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Brands appear in a two-column grid. Tapping one only stores its string in data; nothing is
     * fetched until clean or check is pressed.
     */
    private void initPopView() {
        view = getLayoutInflater().inflate(R.layout.popupwindow, null);
        RecyclerView pop_recycle = (RecyclerView) view.findViewById(R.id.pop_recycle);
        TextView pop_clean = (TextView) view.findViewById(R.id.pop_clean);
        TextView pop_check = (TextView) view.findViewById(R.id.pop_check);
        pop_recycle.setLayoutManager(new GridLayoutManager(this, 2));
        popAdapter = new PopAdapter(this);
        pop_recycle.setAdapter(popAdapter);
        popAdapter.setOnItemClick(new PopAdapter.OnItemClick() {
            @Override
            public void onClick(View view, int postion, String s) {
                data = s;
            }
        });
        pop_clean.setOnClickListener(this);
        pop_check.setOnClickListener(this);
    }

    /**
     * Compares by reference. The given tab turns #FF4433 and the rest #343434, so a view that is
     * not in mView greys all three.
     */
    public void setColor(TextView view) {
        for (int i = 0; i < mView.size(); i++) {
            if (view == mView.get(i)) {
                mView.get(i).setTextColor(Color.parseColor("#FF4433"));
            } else {
                mView.get(i).setTextColor(Color.parseColor("#343434"));
            }
        }
    }

    //获取品牌
    public void getBrandList() {
        // Non-empty brand lists are added to popAdapter; on failure the popup simply stays without
        // brands.
        RetrofitHttp.create().getRetrofitAPI().getBrand().enqueue(new Callback<Brand>() {
            @Override
            public void onResponse(Call<Brand> call, Response<Brand> response) {
                Brand body = response.body();
                if (body != null) {
                    if (body.isSuccess()) {
                        List<Brand.ListInfo> list = body.getList();
                        if (list != null && list.size() > 0) {
                            popAdapter.addData(list);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Brand> call, Throwable t) {

            }
        });
    }
}
