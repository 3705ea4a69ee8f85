/*
 * Shopping-cart screen that loads the signed-in user's cart from the server into a list shared
 * with CarAdapter, shows the total of the checked items, and lets the user delete checked items,
 * check out, or change an item's quantity or spec options. Each change is a Retrofit request, and
 * on success a huoShopCar reload refills mList in place and recomputes the total from the adapter.
 * Choosing specs is a chain: the adapter's pop callback stores the item in info, getShopSize
 * fetches the spec groups and parses them into infos on a worker thread, and showPop opens the
 * popup. In that popup, HaAdapter clicks fill map, setPopClickData derives the price, contant and
 * styleId, and the confirm button sends editCar. initViews must run first, since it creates the
 * collections, the popup view and the adapter that all these callbacks use.
 */
package fenredor.fengyangts.com.fenredor.Fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;

import fenredor.fengyangts.com.fenredor.Activity.OrderDetailListActivity;
import fenredor.fengyangts.com.fenredor.Activity.ShoppingDetailActivity;
import fenredor.fengyangts.com.fenredor.Adapter.CarAdapter;
import fenredor.fengyangts.com.fenredor.Adapter.HaAdapter;
import fenredor.fengyangts.com.fenredor.Adapter.PopSizeAdapter;
import fenredor.fengyangts.com.fenredor.Bean.MessBus;
import fenredor.fengyangts.com.fenredor.Bean.ShopingCar;
import fenredor.fengyangts.com.fenredor.Bean.SizeBean;
import fenredor.fengyangts.com.fenredor.Http.BaseTask;
import fenredor.fengyangts.com.fenredor.Http.RetrofitHttp;
import fenredor.fengyangts.com.fenredor.MainActivity;
import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;
import fenredor.fengyangts.com.fenredor.Util.GlideRoundTransform;
import fenredor.fengyangts.com.fenredor.view.FlowTagLayout;
import fenredor.fengyangts.com.fenredor.view.JingDongHeaderLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CarFragment extends BaseFragment {
    /**
     * Popup root, inflated once in initViews and handed to every new PopupWindow, so the popup
     * widgets found in initPopupView stay valid across openings.
     */
    private View view;
    /**
     * Dimming overlay shown behind the spec popup and hidden again by the popup's dismiss
     * listener.
     */
    private View mView;
    private Button car_go;
    private Button delete;
    /**
     * Empty-state block: visible when the cart comes back empty or the request is not successful,
     * and hidden when items load.
     */
    private LinearLayout ll_gone;
    private LinearLayout car_bot;
    private Button over;
    private PullToRefreshRecyclerView refresh;
    private RecyclerView carList;
    private CarAdapter carAdapter;
    private TextView money;
    private PopupWindow window;
    private ImageView popp_image;
    private TextView popp_monery;
    private TextView popp_clean;
    private TextView popp_confim;
    private TextView popp_spec;
    private LinearLayout ll_num;
    private RecyclerView recycle;
    private HaAdapter haAdapter;
    private FlowTagLayout flow1;
    private PopSizeAdapter adapter;
    private FlowTagLayout flow2;
    private PopSizeAdapter adapterTwo;
    /**
     * Comma-joined ids of the chosen options with a trailing comma, e.g. "3,7,". It is reset each
     * time the popup opens and sent as styleId on confirm.
     */
    private String styleId = "";
    private ImageView popp_add;
    private ImageView popp_del;
    private TextView popp_num;
    /**
     * Cart item whose spec popup is open. onPop sets it, and confirm reads its cart id, product id
     * and quantity.
     */
    private ShopingCar.ListAllInfo info;
    private TextView popp_spec2;
    private TextView popp_size1;
    private TextView popp_size2;
    /**
     * Base price of that item, taken from its product's old price, to which the chosen options'
     * variables are added.
     */
    private double newPrice;
    /**
     * The same list instance is given to CarAdapter, so it is only cleared and refilled, never
     * reassigned; otherwise the adapter would keep showing a stale list.
     */
    private List<ShopingCar.ListAllInfo> mList;
    /**
     * Spec groups of the current product, one SizeBean per entry of the response's list. Filled
     * off the main thread, then read by HaAdapter and by the confirm check.
     */
    private List<SizeBean> infos;
    /**
     * One chosen option per spec title. Picking a second option under the same title replaces the
     * first, and insertion order fixes the order of titles, names and ids.
     */
    private LinkedHashMap<String, SizeBean.Size> map;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_car;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in initViews, so events stop reaching this fragment after
        // destruction.
        EventBus.getDefault().unregister(this);
    }
    @Subscribe
    public void onEventMainThread(MessBus bus) {
        // Only index 1 is handled: the adapter's state is cleared, the total is shown as zero, and
        // the cart is reloaded.
        int index = bus.getIndex();
        if (index==1){
            if (carAdapter != null) {
                carAdapter.clean(mList);
                SpannableStringBuilder builder = ConstantUtil.getTextSize(activity,"￥" + ConstantUtil.getDouble(0),Color.parseColor("#FF4433"));
                money.setText(builder);
            }
            huoShopCar(1);
        }
    }
    /**
     * Order matters here: the collections exist before the adapter and popup use them, and the
     * popup and list are built before the first load, whose callback touches refresh, carAdapter
     * and money.
     */
    @Override
    public void initViews() {
        Log.i("222222222222222","CarFragment");
        EventBus.getDefault().register(this);
        map = new LinkedHashMap<>();
        infos = new ArrayList<>();
        mList = new ArrayList<>();
        info = new ShopingCar.ListAllInfo();
        view = activity.getLayoutInflater().inflate(R.layout.popup, null);
        initPopupView(view);
        initView();
        huoShopCar(1);
        // The host activity must be MainActivity, or this cast throws ClassCastException. Its cart
        // callback reloads the cart.
        MainActivity activ = (MainActivity) activity;
        activ.onCarClic(new MainActivity.SetOnClick() {
            @Override
            public void onCar() {
                huoShopCar(5);
            }
        });
        setListenerToRootView();
    }
    /**
     * Watches the root layout to guess whether the soft keyboard is shown, and redraws the list
     * once when it goes away.
     */
    public void setListenerToRootView() {
        final View activityRootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        // r will be populated with the coordinates of your view that area still visible.
                        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                        // Screen height minus visible height: on a 1920 px screen with a 1000 px
                        // visible frame the difference is 920, above 190, so the keyboard counts
                        // as open.
                        int heightDiff = activity.getWindowManager().getDefaultDisplay().getHeight() - (r.bottom - r.top);
                        if (heightDiff > 190) { // if more than 190 pixels, its probably a keyboard...
                            num = 2;
                        } else {
                            // Only the transition from open to closed redraws the list. Later
                            // layouts with num already 1 do nothing.
                            if (num==2){
                                Log.i("111111111111","huoShopCar");
                                if (carAdapter != null){
                                    carAdapter.notifyDataSetChanged();
                                }
                                num = 1;
                            }
                        }
                    }
                });
    }
    /**
     * Keyboard state for the layout listener: 1 means hidden, 2 means shown. This field is
     * separate from huoShopCar's parameter of the same name.
     */
    int num = 1;
    private void initView() {
        refresh = (PullToRefreshRecyclerView) findView(R.id.car_refresh);
        money = (TextView) findView(R.id.money);
        car_bot = (LinearLayout) findView(R.id.car_bot);
        car_go = (Button) findView(R.id.car_go);
        ll_gone = (LinearLayout) findView(R.id.ll_gone);
        delete = (Button) findView(R.id.delete);
        mView = findView(R.id.view);
        over = (Button) findView(R.id.over);
        SpannableStringBuilder builder = ConstantUtil.getTextSize(activity,"￥" + ConstantUtil.getDouble(0),Color.parseColor("#FF4433"));
        money.setText(builder);
        // The pull-to-refresh wrapper owns the real RecyclerView, which getRefreshableView returns
        // for the layout manager and adapter.
        refresh.setHeaderLayout(new JingDongHeaderLayout(activity));
        carList = refresh.getRefreshableView();
        setRefresh();
        carList.setLayoutManager(new LinearLayoutManager(getContext()));
        carAdapter = new CarAdapter(activity, mList);
        carList.setAdapter(carAdapter);
        // Must follow adapter creation, since every callback is registered on carAdapter.
        setAdapterLister();

    }

    /**
     * Wires the adapter's four callbacks: total change, spec popup, quantity change, and item
     * click.
     */
    private void setAdapterLister() {
        carAdapter.setOnChecked(new CarAdapter.OnCheckItem() {
            @Override
            public void onCheck(double toal) {
                // The adapter passes the new sum of checked items, e.g. 59.9 shows as a red price
                // string formatted by ConstantUtil.getDouble.
                SpannableStringBuilder builder = ConstantUtil.getTextSize(activity,"￥" + ConstantUtil.getDouble(toal),Color.parseColor("#FF4433"));
                money.setText(builder);
            }
        });
        carAdapter.setOnPopCheck(new CarAdapter.OnPopItem() {
            @Override
            public void onPop(View v, int poc, ShopingCar.ListAllInfo info) {
                // info is stored before the async spec fetch, because the confirm button later
                // reads it to build the edit request.
                CarFragment.this.info = info;
                getShopSize(info);
                // The popup price starts at the old price and is redrawn as options are picked.
                newPrice = info.getProduct().getOldPrice();
                setMaoey(newPrice);
                Glide.with(activity).load(info.getProduct().getUrl()).error(R.mipmap.bkd).transform(new CenterCrop(activity), new GlideRoundTransform(activity, 4)).into(popp_image);
            }
        });
        carAdapter.setAddDel(new CarAdapter.OnAddDel() {
            @Override
            public void onAdd(View v, int poc, ShopingCar.ListAllInfo info, int num) {
                // A quantity change sends an empty styleId, so only the count changes. A count of
                // zero is refused inside editCar.
                editCar("", info.getCartId(), info.getProduct().getId(), num);
            }
        });
        carAdapter.setOnItemClick(new CarAdapter.OnItemClick() {
            @Override
            public void onClick(String id) {
                Intent intent = new Intent(activity, ShoppingDetailActivity.class);
                intent.putExtra("product",id);
                // Request code 1; the detail screen's result codes are handled in
                // onActivityResult.
                startActivityForResult(intent,1);
            }
        });
    }

    /**
     * Shows a price in the popup in red, using ConstantUtil's formatting of the number.
     */
    public void setMaoey(double newPrice) {
        popp_monery.setText(ConstantUtil.getTextSize(activity,"￥" + ConstantUtil.getDouble(newPrice), Color.parseColor("#ff4433")));
    }

    private void setRefresh() {
        refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pulling down reloads the cart. Pulling up has no action.
                huoShopCar(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

            }
        });
    }

    @Override
    public void initData() {

    }
    /**
     * Results are acted on only when data is non-null. Code 1 clears the checked state, zeroes the
     * total and reloads; code 2 only reloads.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data!=null){
            if (resultCode==1){
                if (carAdapter != null){
                    carAdapter.clean(mList);
                    SpannableStringBuilder builder = ConstantUtil.getTextSize(activity,"￥" + ConstantUtil.getDouble(0),Color.parseColor("#FF4433"));
                    money.setText(builder);
                }
                huoShopCar(4);
            }
            if (resultCode==2){
                huoShopCar(3);
            }
        }
    }

    /**
     * Fetches the cart for the current session and syncs mList, the total and the empty state. The
     * num argument is not read in the body.
     */
    private void huoShopCar(final int num) {
        RetrofitHttp.create().getRetrofitAPI().getShopCar(ConstantUtil.getUser().getSessionId()).enqueue(new Callback<ShopingCar>() {
            @Override
            public void onResponse(Call<ShopingCar> call, Response<ShopingCar> response) {
                // The refresh spinner stops first, for any response, including a null body.
                refresh.onRefreshComplete();
                ShopingCar body = response.body();
                if (body != null) {
                    if (body.isSuccess()) {
                        List<ShopingCar.ListAllInfo> listAll = body.getListAll();
                        if (listAll != null && listAll.size() > 0) {
                            mList.clear();
                            mList.addAll(listAll);
                            carAdapter.notifyDataSetChanged();
                            // The total is read back from the adapter after the refill, so it
                            // covers only the items the adapter counts as checked.
                            double toal = carAdapter.getToal();
                            money.setText(ConstantUtil.getTextSize(activity, "￥" + ConstantUtil.getDouble(toal), Color.parseColor("#FF4433")));
                            ll_gone.setVisibility(View.GONE);
                        } else {
                            money.setText(ConstantUtil.getTextSize(activity, "￥" + ConstantUtil.getDouble(0), Color.parseColor("#FF4433")));
                            // The adapter's clean runs before mList is emptied, so it still sees
                            // the old items.
                            carAdapter.clean(mList);
                            mList.clear();
                            carAdapter.notifyDataSetChanged();
                            ll_gone.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Code -5 opens ConstantUtil's popup anchored to the bottom bar and
                        // empties the list. Any other failure code only shows the empty state.
                        if (body.getCode()==-5){
                            ConstantUtil.showPopWindow(activity,car_bot);
                            carAdapter.clean(mList);
                            money.setText(ConstantUtil.getTextSize(activity, "￥" + ConstantUtil.getDouble(0), Color.parseColor("#FF4433")));
                            mList.clear();
                            carAdapter.notifyDataSetChanged();
                        }
                        ll_gone.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ShopingCar> call, Throwable t) {
                // A network failure also stops the spinner and hides the progress indicator, but
                // leaves the list as it was.
                refresh.onRefreshComplete();
                showProgress(false);
            }
        });
    }

    @Override
    public void initListener() {
        setOnClick(over);
        setOnClick(delete);
        setOnClick(car_go);
        setOnClick(popp_confim);
        setOnClick(popp_clean);

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.delete:
                // Delete and checkout both go through getSess; the Fail branch shows the same
                // anchored popup and empties the list.
                getSess(new ILogin() {
                    @Override
                    public void Sucess() {
                        deleteCar();
                    }

                    @Override
                    public void Fail() {
                        ConstantUtil.showPopWindow(activity,car_bot);
                        mList.clear();
                        carAdapter.notifyDataSetChanged();
                    }
                });
                break;
            case R.id.over:
                getSess(new ILogin() {
                    @Override
                    public void Sucess() {
                        // The cast needs getCheckData to return an ArrayList, or it throws
                        // ClassCastException. The ArrayList is passed as a Serializable extra.
                        ArrayList<ShopingCar.ListAllInfo> datas = (ArrayList<ShopingCar.ListAllInfo>) carAdapter.getCheckData();
                        if (datas != null && datas.size() > 0) {
                            Intent intent = new Intent(activity, OrderDetailListActivity.class);
                            intent.putExtra("over",datas);
                            // Request code 1, so a result of 1 or 2 from the order screen reloads
                            // the cart.
                            startActivityForResult(intent,1);
                        }else {
                            Toast.makeText(activity, "请选择商品", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void Fail() {
                        ConstantUtil.showPopWindow(activity,car_bot);
                        mList.clear();
                        carAdapter.notifyDataSetChanged();
                    }
                });

                break;
            case R.id.car_go:
                // The go button only notifies the listener set through setCarClick. Nothing
                // happens when none is set.
                if (onCarClick != null) {
                    onCarClick.carClick();
                }
                break;
            case R.id.popp_clean:
                window.dismiss();
                break;
            case R.id.popp_confim:

                // Each spec title must appear in contant. With contant "Color," and titles Color
                // and Size, the toast asks for Size and the method returns with the popup still
                // open. The test is a substring match on the joined titles.
                for (int a = 0 ; a < infos.size() ; a ++){
                    String title = infos.get(a).getTitle();
                    if (title != null && !contant.contains(title)){
                        Toast.makeText(activity, "请选择" + title, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                window.dismiss();
                // Confirm sends the chosen style ids with the item's existing cart id, product id
                // and quantity.
                editCar(styleId, info.getCartId(), info.getProduct().getId(), info.getNum());
                break;
            default:
                break;
        }

    }

    /**
     * Receiver of go-button clicks; null until setCarClick is called.
     */
    OnCarClick onCarClick;

    public void setCarClick(OnCarClick l) {
        this.onCarClick = l;
    }

    public interface OnCarClick {
        void carClick();
    }

    /**
     * Deletes every cart id the adapter reports, in one request. With none, only a toast is shown.
     */
    private void deleteCar() {
        String sessionId = ConstantUtil.getIntence().getSessionId();
        List<String> cartId = carAdapter.getCartId();
        if (cartId != null && cartId.size() > 0) {
            Gson gson = new Gson();
            // Gson turns the id list into a JSON array string, e.g. ["12","15"], sent as one
            // parameter.
            String s = gson.toJson(cartId);
            showProgress(true);
            RetrofitHttp.create().getRetrofitAPI().deleteShopCar(sessionId, s).enqueue(new Callback<BaseTask>() {
                @Override
                public void onResponse(Call<BaseTask> call, Response<BaseTask> response) {
                    showProgress(false);
                    BaseTask body = response.body();
                    if (body != null) {
                        if (body.isSuccess()) {
                            // On success the cart is reloaded, the adapter's state is cleared and
                            // the total is set to zero.
                            huoShopCar(4);
                            carAdapter.clean(mList);
                            money.setText(ConstantUtil.getTextSize(activity, "￥" + ConstantUtil.getDouble(0.0), Color.parseColor("#FF4433")));
                        }
                        // The server message is shown whether the delete succeeded or not.
                        Toast.makeText(activity, body.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<BaseTask> call, Throwable t) {
                    showProgress(false);
                    Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(activity, "请选择商品", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Loads the product's spec groups, then opens the popup. Only a non-empty product id starts
     * the request.
     */
    private void getShopSize(ShopingCar.ListAllInfo info) {
        showProgress(true);
        String product = info.getProduct().getId();
        if (product != null && product.length() > 0) {
            RetrofitHttp.create().getRetrofitAPI().getShopSize(product).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                    // infos is emptied on the main thread before the worker parses into it, so the
                    // popup never mixes two products' groups.
                    infos.clear();
                    // Parsing runs on a new thread; the popup is shown through runOnUiThread
                    // because views may only be touched on the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            JsonObject body = response.body();
                            if (body != null) {
                                String s = body.toString();
                                if (s != null) {
                                    jsonFormt(s);
                                }
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showProgress(false);
                                    showPop();
                                }
                            });
                        }
                    }).start();
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    showProgress(false);
                    Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Sends a cart edit as form fields. A quantity of 0 is refused with a toast and no request.
     */
    private void editCar(String data, String carId, String id, int num) {
        Map<String, String> map = new HashMap<>();
        map.put("sessionId", ConstantUtil.getUser().getSessionId());
        map.put("cartId", carId);
        map.put("product_id", id);
        map.put("styleId", data);
        map.put("num", String.valueOf(num));
        if (num == 0) {
            Toast.makeText(activity, "商品最少选择一个哦！", Toast.LENGTH_SHORT).show();
        } else {
            showProgress(true);
            RetrofitHttp.create().getRetrofitAPI().editCarList(map).enqueue(new Callback<BaseTask>() {
                @Override
                public void onResponse(Call<BaseTask> call, Response<BaseTask> response) {
                    BaseTask body = response.body();
                    if (body != null) {
                        if (body.isSuccess()) {
                            // On success the reload is delayed via enter; on failure the progress
                            // indicator is hidden here, with the server message.
                            enter(body.getMsg());
                        } else {
                            showProgress(false);
                            Toast.makeText(activity, body.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseTask> call, Throwable t) {
                    showProgress(false);
                    Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * Waits 1000 ms, then shows the server message, hides progress and reloads. new Handler()
     * binds to the calling thread's looper; Retrofit on Android calls onResponse on the main
     * thread.
     */
    private void enter(final String s) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
                showProgress(false);
                huoShopCar(2);
            }
        }, 1000);
    }

    // Parses the "list" array: each entry maps a spec title to its options (name, id, price change).
    private void jsonFormt(String body) {
        // Example: {"list":[{"Color":[{"name":"Red","id":"3","variable":"5"}]}]} gives one
        // SizeBean titled Color holding one Size named Red with id 3 and variable 5.0.
        try {
            JSONObject jsonObj = new JSONObject(body);
            Object list = jsonObj.get("list");
            JSONArray jsonArray = new JSONArray(list.toString());
            for (int i = 0 ; i < jsonArray.length() ; i ++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject != null && jsonObject.toString().length()>0){
                    SizeBean sizeBean = new SizeBean();
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()){
                        String key = keys.next();
                        // A fresh option list for each key, stored on the SizeBean after its
                        // options are read.
                        List<SizeBean.Size> sizeinfo = new ArrayList<>();
                        sizeBean.setTitle(key);
                        Object obj = jsonObject.get(key);
                        JSONArray jsonArra = new JSONArray(obj.toString());
                        for (int j = 0 ; j < jsonArra.length() ; j ++){
                            SizeBean.Size size = new SizeBean.Size();
                            JSONObject jsonObject1 = jsonArra.getJSONObject(j);
                            if (jsonObject1 != null){
                                String name = (String) jsonObject1.get("name");
                                String id = (String) jsonObject1.get("id");
                                Object variable = jsonObject1.get("variable");
                                // Parsing through toString accepts a JSON number or a numeric
                                // string, e.g. "5" and 5 both give 5.0.
                                double v = Double.parseDouble(variable.toString());
                                size.setId(id);
                                size.setName(name);
                                size.setVariable(v);
                                sizeinfo.add(size);
                            }
                        }
                        sizeBean.setList(sizeinfo);
                    }
                    // One SizeBean is added per non-empty array entry, whatever number of keys it
                    // has.
                    infos.add(sizeBean);
                }
            }
            Log.d("11111111111",infos.toString());
        } catch (JSONException e) {
            // A JSONException stops the parse; groups added before it stay in infos, and the popup
            // still opens.
            e.printStackTrace();
        }
    }
    /**
     * Resets the popup's selection, hides the quantity row and opens a new PopupWindow over the
     * reused view, with the dim overlay behind it.
     */
    private void showPop() {
        setPopData();
        ll_num.setVisibility(View.GONE);
        // The window is sized to the full display width and height, so it covers the screen.
        window = new PopupWindow(view, activity.getWindowManager().getDefaultDisplay().getWidth(), activity.getWindowManager().getDefaultDisplay().getHeight());
        window.setAnimationStyle(R.style.popup_anim);
        window.setFocusable(false);
        window.setOutsideTouchable(false);
        // A transparent background drawable is set; the dimming comes from mView instead.
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        window.update();
        // Anchored at the bottom of main_Group, a view in the host activity's layout.
        window.showAtLocation(activity.findViewById(R.id.main_Group), Gravity.BOTTOM, 0, 0);
        mView.setVisibility(View.VISIBLE);
        mView.setBackgroundColor(Color.parseColor("#7f000000"));
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Clears the spec label, the chosen options, contant and styleId before binding the new
     * groups, so earlier choices don't carry over.
     */
    public void setPopData() {
        popp_spec.setText("");
        map.clear();
        contant = "";
        styleId = "";
        haAdapter.addData(infos);
        haAdapter.setClick(new HaAdapter.OnClick() {
            @Override
            public void click(View view, int poc, SizeBean.Size size) {
                // poc is the group position in infos, so the click is stored under that group's
                // title.
                String title = infos.get(poc).getTitle();
                map.put(title,size);
                setPopClickData(map);
            }
        });
    }
    /**
     * Comma-joined titles of the chosen groups with a trailing comma, e.g. "Color,Size,". Confirm
     * checks it for each required title.
     */
    private String contant = "";
    /**
     * Rebuilds the price, the option label, contant and styleId from map on every option click.
     */
    private void setPopClickData(Map<String, SizeBean.Size> map ) {
        // A plain number shown for a moment; setMaoey below replaces it with the formatted price.
        popp_monery.setText(newPrice + "");
        double jiage = 0.0;
        String id = "";
        String title1 = "";
        String title = "";
        for(String thisKey : map.keySet()){
            SizeBean.Size size = map.get(thisKey);
            if (size != null){
                double variable = size.getVariable();
                // Titles, names and ids are each joined with a trailing comma, in map order.
                title = title + thisKey + ",";
                jiage += variable;
                title1 = title1  + size.getName() + ",";
                id = id + size.getId() + ",";
            }
        }
        contant = title;
        styleId = id;

        // Price is the base plus all chosen variables: base 100 with Color +5 and Size +2 shows
        // ¥107.
        setMaoey(newPrice + jiage);
        if (title1 != null && title1.length()>0){
            // The trailing comma is removed only from the displayed names; contant and styleId
            // keep theirs.
            title1 = title1.substring(0,title1.length() - 1);
        }
        popp_spec.setText(title1);
    }

    /**
     * Looks up the popup's widgets and attaches HaAdapter, which setPopData fills on each opening.
     */
    private void initPopupView(View view) {
        recycle = (RecyclerView) view.findViewById(R.id.popwid_recycle);
        recycle.setLayoutManager(new LinearLayoutManager(activity));
        haAdapter = new HaAdapter(activity);
        recycle.setAdapter(haAdapter);
        // The quantity row of the popup, hidden whenever the spec popup opens.
        ll_num = (LinearLayout) view.findViewById(R.id.ll_num);
        popp_image = (ImageView) view.findViewById(R.id.popp_image);
        popp_monery = (TextView) view.findViewById(R.id.popp_monery);
        popp_clean = (TextView) view.findViewById(R.id.popp_clean);
        popp_confim = (TextView) view.findViewById(R.id.popp_confim);
        popp_spec = (TextView) view.findViewById(R.id.popp_spec);
        popp_add = (ImageView) view.findViewById(R.id.popp_add);
        popp_del = (ImageView) view.findViewById(R.id.popp_del);
        popp_num = (TextView) view.findViewById(R.id.popp_num);
    }


}
