/*
 * Shopping-cart screen: it fetches the cart over Retrofit into mList, shows it through CarAdapter
 * with a pull-down refresh, and keeps the total label in step with the adapter's callbacks. Row
 * callbacks drive the rest. Quantity changes and spec confirmations go through editCar, which on
 * success waits a second and refetches. Tapping a row's spec downloads its groups, parses them off
 * the main thread into infos and opens a popup where HaAdapter records one pick per group.
 * Checkout and delete first pass through getSess, and a result code 1 from a started screen clears
 * the selection and reloads the cart.
 */
package fenredor.fengyangts.com.fenredor.Activity;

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

import com.awen.photo.Awen;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;

import fenredor.fengyangts.com.fenredor.Adapter.CarAdapter;
import fenredor.fengyangts.com.fenredor.Adapter.HaAdapter;
import fenredor.fengyangts.com.fenredor.Adapter.PopSizeAdapter;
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
import fenredor.fengyangts.com.fenredor.view.SecondFooterLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class CarActivity extends BaseAcrivity implements View.OnClickListener {


    /**
     * Passed to CarAdapter at construction; every update clears and refills it in place and then
     * notifies the adapter, so the instance itself is never swapped.
     */
    private List<ShopingCar.ListAllInfo> mList;
    private CarAdapter carAdapter;
    /**
     * mView is a dimming overlay shown while the spec popup is open; view is the popup content,
     * inflated once in initViews and reused by every PopupWindow that showPop creates.
     */
    private View mView, view;
    private TextView popp_spec;
    private RecyclerView carList;
    private TextView popp_spec2;
    private TextView popp_clean;
    private TextView popp_confim;
    private PopupWindow window;
    private TextView popp_size1, popp_size2, popp_num;
    private PopSizeAdapter adapter;
    private PopSizeAdapter adapterTwo;
    private FlowTagLayout flow1, flow2;
    private TextView money;
    private Button over;
    /**
     * Cart row whose spec popup is open; the confirm button sends its cart id, product id and
     * quantity along with the chosen styleId.
     */
    private ShopingCar.ListAllInfo info;
    private SecondFooterLayout footerLayout;
    private TextView popp_monery;
    /**
     * Spec groups parsed by jsonFormt, one per element of the response's list array; confirm
     * requires a pick from each group that has a title.
     */
    private List<SizeBean> infos;
    private PullToRefreshRecyclerView refresh;
    private LinearLayout car_bot;
    private Button car_go;
    private LinearLayout ll_gone;
    private Button delete;
    /**
     * Comma-terminated titles of the groups picked so far, e.g. "Color,Size,", rebuilt by
     * setPopClickData; confirm treats a group as picked when its title occurs in this text.
     */
    private String contant;
    private ImageView popp_add;
    private ImageView popp_del;
    private RecyclerView recycle;
    private HaAdapter haAdapter;
    private ImageView popp_image;
    private LinearLayout ll_num;
    /**
     * Picked size per group title; as a LinkedHashMap, a re-picked group keeps the position of its
     * first pick, so the spec text and styleId follow the order groups were first chosen.
     */
    private LinkedHashMap<String, SizeBean.Size> map;
    /**
     * Comma-terminated ids of the picked sizes, e.g. "12,34,", sent as styleId by the confirm
     * button.
     */
    private String styleId;
    /**
     * Base price for the popup: the row product's old price, to which the picked sizes' variable
     * amounts are added.
     */
    private double newPrice;
    private ImageView back;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_car;
    }

    @Override
    public void initViews() {
        hideActionbarElevation();
        hidEditText();
        map = new LinkedHashMap<>();
        infos = new ArrayList<>();
        back = getBack();
        back.setImageResource(R.mipmap.back1);
        setActionBarBg();
        setTitle(getString(R.string.car));
        title.setTextColor(Color.WHITE);
        mList = new ArrayList<>();
        info = new ShopingCar.ListAllInfo();
        // The popup content is inflated and bound before initView, and the first fetch comes last
        // because its callback uses carAdapter, which initView creates.
        view = getLayoutInflater().inflate(R.layout.popup, null);
        initPopupView(view);
        initView();
        huoShopCar();
    }

    private void initView() {
        refresh = (PullToRefreshRecyclerView) findView(R.id.car_refresh);
        money = (TextView) findView(R.id.money);
        car_bot = (LinearLayout) findView(R.id.car_bot);
        car_go = (Button) findView(R.id.car_go);
        ll_gone = (LinearLayout) findView(R.id.ll_gone);
        delete = (Button) findView(R.id.delete);
        mView = findView(R.id.view);
        over = (Button) findView(R.id.over);
        // The total reads zero until the first fetch or check callback replaces it.
        SpannableStringBuilder price = ConstantUtil.getTextSize(this, "￥" + ConstantUtil.getDouble(0), Color.parseColor("#FF4433"));
        money.setText(price);
        refresh.setHeaderLayout(new JingDongHeaderLayout(this));
        carList = refresh.getRefreshableView();
        setRefresh();
        carList.setLayoutManager(new LinearLayoutManager(Awen.getContext()));
        carAdapter = new CarAdapter(this, mList);
        carList.setAdapter(carAdapter);
        // Callbacks are wired after the adapter is created, so carAdapter is non-null inside
        // setAdapterLister.
        setAdapterLister();
        setListenerToRootView();

    }

    /**
     * Watches global layouts of the content view and re-binds the cart rows once the visible
     * window area grows back after having shrunk by more than 190 px, as when a soft keyboard
     * closes; num records which of the two states was last seen.
     */
    public void setListenerToRootView() {
        final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        //r will be populated with the coordinates of the area of the window that is still visible.
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                        final int screenHeight =
                                getWindowManager().getDefaultDisplay().getHeight(); //height of the display

                        // Display height minus visible frame height; e.g. a 1920 px display with a
                        // 1100 px visible frame gives 820, which exceeds 190 and sets num to 2.
                        final int heightDifference = screenHeight - (r.bottom - r.top);


                        boolean result = heightDifference > 190;

                        if (result) {
                            num = 2;
                        } else {
                            // Only the first layout after the shrink ends refreshes the adapter;
                            // num goes back to 1 so later full-size layouts do nothing.
                            if (num == 2) {
                                Log.i("111111111111", "huoShopCar");
                                if (carAdapter != null) {
                                    carAdapter.notifyDataSetChanged();
                                }
                                num = 1;
                            }
                        }

                    }
                });
    }

    /**
     * Layout state for setListenerToRootView: 1 while the visible frame is near full height, 2
     * after it shrank by more than 190 px.
     */
    int num = 1;

    private void setAdapterLister() {
        carAdapter.setOnChecked(new CarAdapter.OnCheckItem() {
            @Override
            public void onCheck(double toal) {
                // The adapter passes the total after each check change; it is shown as a red ￥
                // amount.
                SpannableStringBuilder textSize = ConstantUtil.getTextSize(CarActivity.this, "￥" + ConstantUtil.getDouble(toal), Color.parseColor("#FF4433"));
                money.setText(textSize);
            }
        });
        carAdapter.setOnPopCheck(new CarAdapter.OnPopItem() {
            @Override
            public void onPop(View view, int pos, ShopingCar.ListAllInfo allInfo) {
                // The row is kept in info for the confirm button, its spec groups are fetched (the
                // popup opens when they arrive), and the price label starts from the old price
                // before any pick.
                info = allInfo;
                getShopSize(allInfo);
                newPrice = allInfo.getProduct().getOldPrice();
                setMaoey(newPrice);

                Glide.with(CarActivity.this).load(allInfo.getProduct().getUrl()).error(R.mipmap.bkd).transform(new CenterCrop(CarActivity.this),
                        new GlideRoundTransform(CarActivity.this, 4)).into(popp_image);

            }
        });
        carAdapter.setAddDel(new CarAdapter.OnAddDel() {
            @Override
            public void onAdd(View view, int pos, ShopingCar.ListAllInfo allInfo, int num) {
                // Quantity changes are sent with an empty styleId and the new count in num; the
                // cart is refetched once the server accepts it.
                editCar("", allInfo.getCartId(), allInfo.getProduct().getId(), num);
            }
        });

        carAdapter.setOnItemClick(new CarAdapter.OnItemClick() {
            @Override
            public void onClick(String id) {
                Intent intent=new Intent(CarActivity.this,ShoppingDetailActivity.class);
                intent.putExtra("product",id);
                // Request code 1 is also used for checkout; onActivityResult does not tell them
                // apart and reloads the cart on result code 1 from either.
                startActivityForResult(intent,1);
            }
        });
    }

    /**
     * Writes a price into the popup's price label in the same red ￥ format as the cart total.
     */
    public void setMaoey(double num) {
        popp_monery.setText(ConstantUtil.getTextSize(this, "￥" + ConstantUtil.getDouble(num), Color.parseColor("#ff4433")));
    }

    private void setRefresh() {
        // Only pull-down acts: it refetches the whole cart.
        refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                huoShopCar();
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
     * Fetches the cart for the stored session id. Every response ends the refresh animation, and a
     * null body changes nothing else. On success the list is replaced and the total is read back
     * from the adapter. On code -5 ConstantUtil's popup is anchored to the bottom bar and the list
     * emptied; any non-success code reveals ll_gone.
     */
    private void huoShopCar() {
        RetrofitHttp.create().getRetrofitAPI().getShopCar(ConstantUtil.getIntence().getSessionId()).enqueue(new retrofit2.Callback<ShopingCar>() {
            @Override
            public void onResponse(Call<ShopingCar> call, Response<ShopingCar> response) {
                ShopingCar body = response.body();
                refresh.onRefreshComplete();
                if (body != null) {
                    if (body.isSuccess()) {
                        List<ShopingCar.ListAllInfo> listAll = body.getListAll();
                        // An empty list empties the rows and reveals ll_gone; the total is left
                        // as it was.
                        if (listAll != null && listAll.size() > 0) {
                            mList.clear();
                            mList.addAll(listAll);
                            carAdapter.notifyDataSetChanged();
                            double toal = carAdapter.getToal();
                            money.setText(ConstantUtil.getTextSize(CarActivity.this, "￥" + ConstantUtil.getDouble(toal), Color.parseColor("#FF4433")));
                            ll_gone.setVisibility(View.GONE);
                        } else {
                            mList.clear();
                            carAdapter.notifyDataSetChanged();
                            ll_gone.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (body.getCode() == -5) {
                            ConstantUtil.showPopWindow(CarActivity.this, car_bot);
                            mList.clear();
                            carAdapter.notifyDataSetChanged();
                        }
                        ll_gone.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ShopingCar> call, Throwable t) {
                refresh.onRefreshComplete();
                showProgress(false);
            }
        });
    }

    @Override
    public void initListener() {
        over.setOnClickListener(this);
        delete.setOnClickListener(this);
        car_go.setOnClickListener(this);
        popp_confim.setOnClickListener(this);
        popp_clean.setOnClickListener(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                // The back arrow and the system back both finish with result code 2 and an empty
                // intent, so the caller receives the same result either way.
                setResult(2,intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent=new Intent();
        setResult(2,intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.over:
                getSess(new ILogin() {
                    @Override
                    public void Sucess() {
                        // The cast needs getCheckData to return an ArrayList, which putExtra takes
                        // through its Serializable overload, so the rows must be serializable when
                        // the intent is sent.
                        ArrayList<ShopingCar.ListAllInfo> checkData = (ArrayList<ShopingCar.ListAllInfo>) carAdapter.getCheckData();
                        if (checkData != null && checkData.size() > 0) {
                            Intent intent = new Intent(CarActivity.this, OrderDetailListActivity.class);
                            intent.putExtra("over", checkData);
                            startActivityForResult(intent, 1);
                        } else {
                            Toast.makeText(CarActivity.this, "请选择商品", Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void Fail() {
                        // Without a valid session the shown cart is emptied and ConstantUtil's
                        // popup is anchored to the bottom bar, as huoShopCar does for code -5.
                        ConstantUtil.showPopWindow(CarActivity.this, car_bot);
                        mList.clear();
                        carAdapter.notifyDataSetChanged();
                    }
                });
                break;
            case R.id.delete:
                getSess(new ILogin() {
                    @Override
                    public void Sucess() {
                        // The total is zeroed right away, before the delete request answers; a
                        // successful delete then refetches.
                        deleteCar();
                        SpannableStringBuilder price = ConstantUtil.getTextSize(CarActivity.this, "￥" + ConstantUtil.getDouble(0), Color.parseColor("#FF4433"));
                        money.setText(price);
                    }

                    @Override
                    public void Fail() {
                        ConstantUtil.showPopWindow(CarActivity.this, car_bot);
                        mList.clear();
                        carAdapter.notifyDataSetChanged();
                    }
                });
                break;
            case R.id.car_go:
                Intent intent = new Intent(this, MainActivity.class);
                // Opens the main screen with extra car=1 rather than finishing this one.
                intent.putExtra("car", 1);
                startActivity(intent);
                break;
            case R.id.popp_clean:
                window.dismiss();
                break;
            case R.id.popp_confim:
                // Confirm is refused, with a toast naming the first unpicked group, while any
                // titled group is missing; e.g. titles Color and Size with contant "Color," stop
                // at Size.
                for (int i = 0; i < infos.size(); i++) {
                    String title = infos.get(i).getTitle();
                    if (title != null && (contant == null || !contant.contains(title))) {
                        Toast.makeText(this, "请选择" + title, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                window.dismiss();
                // The popup closes before the request, and the row's current quantity is sent
                // unchanged with the comma-terminated styleId.
                editCar(styleId, info.getCartId(), info.getProduct().getId(), info.getNum());
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked: 1 with data clears the adapter's selection, zeros the
        // total and refetches.
        if (data != null && resultCode == 1) {
            carAdapter.clean(mList);
            SpannableStringBuilder price = ConstantUtil.getTextSize(this, "￥" + ConstantUtil.getDouble(0), Color.parseColor("#FF4433"));
            money.setText(price);
            huoShopCar();
        }
    }


    /**
     * Sends the ids of checked rows, serialized by Gson as a JSON array string such as ["7","9"],
     * with the user's session id; with no checked rows it only shows a toast. Request failures
     * change nothing.
     */
    private void deleteCar() {
        String sessionId = ConstantUtil.getUser().getSessionId();
        List<String> cartId = carAdapter.getCartId();
        if (cartId != null && cartId.size() > 0) {
            Gson gson = new Gson();
            String s = gson.toJson(cartId);
            RetrofitHttp.create().getRetrofitAPI().deleteShopCar(sessionId, s).enqueue(new retrofit2.Callback<BaseTask>() {
                @Override
                public void onResponse(Call<BaseTask> call, Response<BaseTask> response) {
                    BaseTask body = response.body();
                    if (body != null && body.isSuccess()) {
                        huoShopCar();
                        // On success the cart is refetched and the adapter's selection is cleared.
                        carAdapter.clean(mList);
                    }
                }

                @Override
                public void onFailure(Call<BaseTask> call, Throwable t) {

                }
            });
        } else {
            Toast.makeText(this, "请选择商品", Toast.LENGTH_SHORT).show();

        }

    }


    /**
     * Shows progress and asks for the product's spec groups; no request is made when the product
     * id is null or empty. The popup opens after the parse step even when the body is null, in
     * which case infos keeps what the previous fetch left.
     */
    private void getShopSize(ShopingCar.ListAllInfo allInfo) {
        showProgress(true);
        String product = allInfo.getProduct().getId();
        if (product != null && product.length() > 0) {
            RetrofitHttp.create().getRetrofitAPI().getShopSize(product).enqueue(new retrofit2.Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                    // jsonFormt runs on a separate thread; the popup opens on the main thread
                    // once infos is filled.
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
                            runOnUiThread(new Runnable() {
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
                    Toast.makeText(CarActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Posts one cart edit as a form map of text values: sessionId, cartId, product_id, styleId and
     * num, e.g. num 3 becomes "3". Progress stays shown on success until enter's delayed step; a
     * rejected or empty response shows the server message or a network toast.
     */
    private void editCar(String s, String cartId, String id, int num) {
        Map<String, String> map = new HashMap<>();
        map.put("sessionId", ConstantUtil.getUser().getSessionId());
        map.put("cartId", cartId);
        map.put("product_id", id);
        map.put("styleId", s);
        map.put("num", String.valueOf(num));
        showProgress(true);
        RetrofitHttp.create().getRetrofitAPI().editCarList(map).enqueue(new retrofit2.Callback<BaseTask>() {
            @Override
            public void onResponse(Call<BaseTask> call, Response<BaseTask> response) {
                BaseTask body = response.body();
                if (body != null && body.isSuccess()) {
                    enter(body.getMsg());
                } else {
                    showProgress(false);
                    Toast.makeText(CarActivity.this, body != null ? body.getMsg() : "网络异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseTask> call, Throwable t) {
                showProgress(false);
                Toast.makeText(CarActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Waits one second on a Handler bound to the calling thread's looper (Retrofit's response
     * callback runs on the main thread on Android), then shows the server message, hides progress
     * and refetches the cart.
     */
    private void enter(final String s) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CarActivity.this, s, Toast.LENGTH_SHORT).show();
                showProgress(false);
                huoShopCar();
            }
        }, 1000);
    }

    /**
     * Turns {"list":[{title:[{name,id,variable},...]},...]} into infos: one SizeBean per list
     * element, titled by its key, with one Size per entry holding name, id and variable parsed as
     * a double, so a number or numeric text both work. infos is cleared first; a JSONException
     * stops parsing and keeps the groups added before it.
     */
    private void jsonFormt(String body) {
        infos.clear();
        try {
            JSONObject jsonObj = new JSONObject(body);
            Object list = jsonObj.get("list");
            JSONArray jsonArray = new JSONArray(list.toString());
            for (int i = 0; i < jsonArray.length(); i++) {
                SizeBean sizeBean = new SizeBean();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Iterator<String> keys = jsonObject.keys();
                // If an element holds several keys, each key overwrites the title and list, so the
                // SizeBean ends with whichever key the iterator returns last.
                while (keys.hasNext()) {
                    String key = keys.next();
                    List<SizeBean.Size> sizeinfo = new ArrayList<>();
                    sizeBean.setTitle(key);
                    Object obj = jsonObject.get(key);
                    JSONArray jsonArra = new JSONArray(obj.toString());
                    for (int j = 0; j < jsonArra.length(); j++) {
                        SizeBean.Size size = new SizeBean.Size();
                        JSONObject jsonObject1 = jsonArra.getJSONObject(j);
                        // name and id are cast directly, so they must be JSON strings.
                        String name = (String) jsonObject1.get("name");
                        String id = (String) jsonObject1.get("id");
                        Object variable = jsonObject1.get("variable");
                        double v = Double.parseDouble(variable.toString());
                        size.setId(id);
                        size.setName(name);
                        size.setVariable(v);
                        sizeinfo.add(size);
                    }
                    sizeBean.setList(sizeinfo);
                }
                infos.add(sizeBean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Each call builds a new full-screen PopupWindow around the shared view, anchored at the
     * bottom of car_bot, with the quantity row hidden. It is not focusable and ignores outside
     * touches, so it closes through popp_clean or popp_confim in onClick; mView dims the screen
     * with half-transparent black until dismissal hides it.
     */
    private void showPop() {
        setPopData();
        ll_num.setVisibility(View.GONE);
        window = new PopupWindow(view, getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight());
        window.setAnimationStyle(R.style.popup_anim);
        window.setFocusable(false);
        window.setOutsideTouchable(false);

        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        window.update();


        window.showAtLocation(car_bot, Gravity.BOTTOM, 0, 0);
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
     * Resets the spec text, picks, contant and styleId before each popup, hands infos to
     * HaAdapter, and records each pick in map under the title of group poc.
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
                String title = infos.get(poc).getTitle();
                map.put(title, size);
                setPopClickData(map);

            }
        });


    }


    /**
     * Rebuilds the spec summary from map: e.g. Color→red (id 12, variable 5) and Size→L (id 34,
     * variable 10) with newPrice 100 give contant "Color,Size,", styleId "12,34,", price 115 and
     * spec text "red,L". Null sizes are skipped.
     */
    private void setPopClickData(Map<String, SizeBean.Size> map) {
        popp_monery.setText(newPrice + "");
        double jiage = 0;
        String id = "";
        String title = "";
        String s = "";
        for (String key : map.keySet()) {
            SizeBean.Size size = map.get(key);
            if (size != null) {
                double variable = size.getVariable();
                s = s + key + ",";
                jiage += variable;
                title += size.getName() + ",";
                id += size.getId() + ",";

            }
        }
        contant = s;
        styleId = id;
        setMaoey(newPrice + jiage);
        // Only the display text loses its trailing comma; contant and styleId keep theirs. An
        // empty map leaves all three empty and the price at newPrice.
        if (title != null && title.length() > 0) {
            title = title.substring(0, title.length() - 1);
        }
        popp_spec.setText(title);
    }


    /**
     * Binds the popup's views once; they stay valid across every PopupWindow because showPop
     * reuses the same inflated view.
     */
    private void initPopupView(View view) {
        recycle = (RecyclerView) view.findViewById(R.id.popwid_recycle);
        recycle.setLayoutManager(new LinearLayoutManager(this));
        haAdapter = new HaAdapter(this);
        recycle.setAdapter(haAdapter);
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
