/*
 * Hosts three product pages in a ViewPager and a bottom bar that reaches the product page through
 * the AddShopCar callback, which ShopFragment hands over with setPopup. The fragment reports the
 * popup choice through progress, which caches style ids, styles, count and price; jionCar and
 * goneOrder read only those cached fields, so progress must run before either one. getShopMess
 * fills name, url and isFollow, which goneOrder and follow use, while getCarNum refreshes the cart
 * badge when the screen loads, after each add to the cart and after every return from another
 * screen. Setting result 1 after a follow change or a cart add lets the opening screen reload.
 */
package fenredor.fengyangts.com.fenredor.Activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import fenredor.fengyangts.com.fenredor.Adapter.ShopDetailAdapter;
import fenredor.fengyangts.com.fenredor.Bean.ShopMess;
import fenredor.fengyangts.com.fenredor.Bean.ShopingCar;
import fenredor.fengyangts.com.fenredor.Bean.SizeBean;
import fenredor.fengyangts.com.fenredor.Fragment.ShopFragment;
import fenredor.fengyangts.com.fenredor.Http.BaseTask;
import fenredor.fengyangts.com.fenredor.Http.RetrofitHttp;
import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 商品详情页面: tabs 商品 (ShopFragment), 详情 (DetailFragment), 评价 (AssessFragment), and a
 * bottom bar with follow, cart, 加入购物车 and 立即购买. The two buttons open ShopFragment's
 * style popup, whose confirm comes back through progress() and then jionCar() or goneOrder().
 * Result 1 (with data) tells the caller that the cart or the follow state changed.
 */
public class ShoppingDetailActivity extends BaseAcrivity implements ShopFragment.FragmentListener, View.OnClickListener {
    private ViewPager pager;
    private TabLayout tab;
    private LinearLayout sd_bot;
    private TextView sd_follow, sd_car, sd_num, sd_join, sd_buy;
    /**
     * Product id from the "product" extra; it is sent with every request made here.
     */
    private String product;
    /**
     * Null until ShopFragment registers it, and the join and buy buttons do nothing until then.
     */
    private AddShopCar addShopCar;
    /**
     * Values of the last style popup confirm: style ids ("3,7,"), chosen styles, count and unit
     * price with the style surcharges.
     */
    private String styleId = "";
    /**
     * Null until the first confirm; goneOrder then sends an empty style list.
     */
    private LinkedHashMap<String, SizeBean.Size> map;
    /**
     * num starts at 1 and price at 0 until progress overwrites them.
     */
    private int num = 1;
    private double price;
    /**
     * False until getShopMess answers, so a tap on follow before that sends type "1".
     */
    private boolean isFollow = false;
    /**
     * Set only by a successful getShopMess; goneOrder may still get null values if it runs
     * earlier.
     */
    private String name, url;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shopdetail;
    }

    @Override
    protected void initViews() {
        hideActionbarElevation();
        hidEditText();
        hidMeaag();
        setStatuusbar();
        setTitle(getString(R.string.sd_title));
        product = getIntent().getStringExtra("product");
        tab = (TabLayout) findView(R.id.sd_tab);
        pager = (ViewPager) findView(R.id.sd_pager);
        sd_bot = (LinearLayout) findView(R.id.sd_bot);
        sd_follow = (TextView) findView(R.id.sd_follow);
        sd_car = (TextView) findView(R.id.sd_car);
        sd_num = (TextView) findView(R.id.sd_num);
        sd_join = (TextView) findView(R.id.sd_join);
        sd_buy = (TextView) findView(R.id.sd_buy);
        ShopDetailAdapter adapter = new ShopDetailAdapter(getSupportFragmentManager(), this);
        // The product must be stored before the pager asks for its pages.
        adapter.setData(product);
        pager.setAdapter(adapter);
        // All three pages stay alive, so ShopFragment's popup is there for the bottom buttons.
        pager.setOffscreenPageLimit(2);
        tab.setupWithViewPager(pager);
    }

    @Override
    protected void initListener() {
        sd_follow.setOnClickListener(this);
        sd_car.setOnClickListener(this);
        sd_join.setOnClickListener(this);
        sd_buy.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The two requests run independently and may answer in any order.
        getShopMess();
        getCarNum();
    }

    public String getProduct() {
        return product;
    }

    /**
     * The callback is kept until another call replaces it.
     */
    public void setPopup(AddShopCar addShopCar) {
        this.addShopCar = addShopCar;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sd_follow:
                follow();
                break;
            case R.id.sd_car:
                // Request code 2 is not checked; every return refreshes the badge.
                startActivityForResult(new Intent(this, CarActivity.class), 2);
                break;
            case R.id.sd_join:
                // ShopFragment registers the callback when its view is built.
                if (addShopCar != null) {
                    // The type tells the popup which bottom button opened it.
                    addShopCar.carClick(ShopFragment.TYPE_ONE);
                }
                break;
            case R.id.sd_buy:
                if (addShopCar != null) {
                    addShopCar.carClick(ShopFragment.TYPE_TWO);
                }
                break;
        }
    }

    @Override
    public void progress(String styleId, LinkedHashMap<String, SizeBean.Size> map, int num, double price) {
        // Each confirm replaces all four values; nothing is merged with the earlier choice.
        this.styleId = styleId;
        this.map = map;
        this.num = num;
        this.price = price;
    }

    @Override
    public void onPage() {
        // Shows the 评价 tab.
        pager.setCurrentItem(2);
    }

    /**
     * Name and first picture of the product, needed for the order line of 立即购买, and the
     * follow state.
     */
    private void getShopMess() {
        RetrofitHttp.create().getRetrofitAPI().getShopMess(ConstantUtil.getIntence().getSessionId(), product)
                .enqueue(new Callback<ShopMess>() {
                    @Override
                    public void onResponse(Call<ShopMess> call, Response<ShopMess> response) {
                        ShopMess body = response.body();
                        // If any check fails, name, url and the follow label keep their current
                        // values.
                        if (body != null && body.isSuccess() && body.getProduct() != null) {
                            name = body.getProduct().getName();
                            // Only the string "1" counts as followed; null or any other value
                            // reads as not followed.
                            isFollow = "1".equals(body.getProduct().getIsNotice());
                            sd_follow.setText(isFollow ? "已关注" : "关注");
                            List<String> urlList = body.getUrlList();
                            if (urlList != null && urlList.size() > 0) {
                                // Only the first picture is kept; it becomes the image on the
                                // order line.
                                url = urlList.get(0);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ShopMess> call, Throwable t) {

                    }
                });
    }

    /**
     * Cart badge: the count comes in the "count" field of getShoppingCartCount; a failed or
     * logged-out answer hides the badge.
     */
    private void getCarNum() {
        RetrofitHttp.create().getRetrofitAPI().getCarnum(ConstantUtil.getIntence().getSessionId())
                .enqueue(new Callback<BaseTask>() {
                    @Override
                    public void onResponse(Call<BaseTask> call, Response<BaseTask> response) {
                        BaseTask body = response.body();
                        // For example, a successful answer with count 3 shows "3"; a failed or
                        // null answer gives 0 and hides the badge. A network failure leaves the
                        // badge as it was.
                        int count = body != null && body.isSuccess() ? body.getCount() : 0;
                        sd_num.setText(String.valueOf(count));
                        sd_num.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(Call<BaseTask> call, Throwable t) {

                    }
                });
    }

    /**
     * Toggles the follow: type "1" follows, "2" unfollows.
     */
    private void follow() {
        // For example, when the product is already followed, isFollow is true and type "2" is
        // sent.
        String type = isFollow ? "2" : "1";
        RetrofitHttp.create().getRetrofitAPI().getFollow(ConstantUtil.getIntence().getSessionId(), product, type)
                .enqueue(new Callback<BaseTask>() {
                    @Override
                    public void onResponse(Call<BaseTask> call, Response<BaseTask> response) {
                        BaseTask body = response.body();
                        if (body != null) {
                            if (body.isSuccess()) {
                                // The local state flips only after the server accepts the change,
                                // so the label matches the server.
                                isFollow = !isFollow;
                                sd_follow.setText(isFollow ? "已关注" : "关注");
                                setResult(1, new Intent());
                                Toast.makeText(ShoppingDetailActivity.this, body.getMsg(), Toast.LENGTH_SHORT).show();
                            } else if (body.getCode() == -5) {
                                // Code -5 is handled as "not logged in" and opens ConstantUtil's
                                // popup anchored at the bottom bar.
                                ConstantUtil.showPopWindow(ShoppingDetailActivity.this, sd_bot);
                            } else {
                                Toast.makeText(ShoppingDetailActivity.this, body.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseTask> call, Throwable t) {

                    }
                });
    }

    /**
     * 加入购物车 with the style and count chosen in ShopFragment's popup.
     */
    public void jionCar() {
        showProgress(true);
        // The count goes as a string, and styleId is the cached id string, for example "3,7,".
        RetrofitHttp.create().getRetrofitAPI().addShopCar(ConstantUtil.getIntence().getSessionId(), product,
                String.valueOf(num), styleId).enqueue(new Callback<BaseTask>() {
            @Override
            public void onResponse(Call<BaseTask> call, Response<BaseTask> response) {
                showProgress(false);
                BaseTask body = response.body();
                if (body != null) {
                    if (body.isSuccess()) {
                        setResult(1, new Intent());
                        // The badge is reloaded from the server rather than raised locally by num.
                        getCarNum();
                        Toast.makeText(ShoppingDetailActivity.this, body.getMsg(), Toast.LENGTH_SHORT).show();
                    } else if (body.getCode() == -5) {
                        ConstantUtil.showPopWindow(ShoppingDetailActivity.this, sd_bot);
                    } else {
                        Toast.makeText(ShoppingDetailActivity.this, body.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseTask> call, Throwable t) {
                showProgress(false);
            }
        });
    }

    /**
     * 立即购买: after the login check, opens the order page with one line built like a cart entry
     * (empty cartId, the chosen styles, the count and the unit price with surcharges).
     */
    public void goneOrder() {
        // The session is checked first; an invalid session or a network failure shows the login
        // popup instead of the order page.
        getSess(new ILogin() {
            @Override
            public void Sucess() {
                JsonObject pro = new JsonObject();
                pro.addProperty("id", product);
                pro.addProperty("name", name);
                pro.addProperty("url", url);
                // The unit price already includes the style surcharges; the count goes separately
                // in "num".
                pro.addProperty("newPrice", price);
                JsonArray list = new JsonArray();
                if (map != null) {
                    // LinkedHashMap keeps the order in which the styles were inserted, and the
                    // order line lists them in that order.
                    for (SizeBean.Size size : map.values()) {
                        JsonObject style = new JsonObject();
                        style.addProperty("id", size.getId());
                        style.addProperty("value", size.getName());
                        list.add(style);
                    }
                }
                JsonObject line = new JsonObject();
                line.addProperty("cartId", "");
                line.addProperty("num", num);
                line.add("product", pro);
                line.add("list", list);
                ArrayList<ShopingCar.ListAllInfo> over = new ArrayList<>();
                // The property names must match ShopingCar.ListAllInfo and its nested types for
                // Gson to fill the bean, so renaming a field there breaks this line.
                over.add(new Gson().fromJson(line, ShopingCar.ListAllInfo.class));
                Intent intent = new Intent(ShoppingDetailActivity.this, OrderDetailListActivity.class);
                // The ArrayList goes through the Serializable overload of putExtra, so its
                // elements are serialized with it.
                intent.putExtra("over", over);
                startActivity(intent);
            }

            @Override
            public void Fail() {
                ConstantUtil.showPopWindow(ShoppingDetailActivity.this, sd_bot);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the cart or from login: the count may have changed.
        getCarNum();
    }

    /**
     * Called from the join and buy buttons with ShopFragment.TYPE_ONE or TYPE_TWO.
     */
    public interface AddShopCar {
        void carClick(int type);
    }
}
