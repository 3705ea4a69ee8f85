/*
 * Shows one product's detail page: banner images, name, old and new price, a comment summary, the
 * default delivery address, and a popup for picking spec options and a quantity. initData reads
 * the "product" argument and starts four asynchronous Retrofit requests; pull-to-refresh repeats
 * three of them (info, specs, comments). The spec JSON is parsed by hand into infos, which fills
 * the popup list and decides whether the popup may open at all. Picks made in the popup collect in
 * map and in the derived fields contant, styleId, total and size. Confirming checks that each spec
 * title was picked, reports the selection to the host through FragmentListener, and, when the
 * popup was opened from the bottom buttons, asks ShoppingDetailActivity to add to the cart or go
 * to the order screen.
 */
package fenredor.fengyangts.com.fenredor.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import fenredor.fengyangts.com.fenredor.Activity.AddressActivity;
import fenredor.fengyangts.com.fenredor.Activity.ShoppingDetailActivity;
import fenredor.fengyangts.com.fenredor.Adapter.HaAdapter;
import fenredor.fengyangts.com.fenredor.Adapter.ShopComAdapter;
import fenredor.fengyangts.com.fenredor.Bean.Address;
import fenredor.fengyangts.com.fenredor.Bean.ShopComm;
import fenredor.fengyangts.com.fenredor.Bean.ShopMess;
import fenredor.fengyangts.com.fenredor.Bean.SizeBean;
import fenredor.fengyangts.com.fenredor.Http.BaseTask;
import fenredor.fengyangts.com.fenredor.Http.RetrofitHttp;
import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;
import fenredor.fengyangts.com.fenredor.Util.GlideRoundTransform;
import fenredor.fengyangts.com.fenredor.view.FullyLinearLayoutManager;
import fenredor.fengyangts.com.fenredor.view.GlideImageLoader;
import fenredor.fengyangts.com.fenredor.view.JingDongHeaderLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @ content: 商品详情界面的Fragment
 */

public class ShopFragment extends BaseFragment {

    private View view;
    private HaAdapter haAdapter;
    private RecyclerView recycle;
    RecyclerView shopRecycle;
    /**
     * Maps each spec group title to the option picked for it. Being a LinkedHashMap, picking again
     * under the same title replaces the option but keeps the title's first position. The shown
     * code never clears it.
     */
    private LinkedHashMap<String, SizeBean.Size> map;
    /**
     * Holds one SizeBean per spec group and is rebuilt by jsonFormt. When it is empty, the spec
     * row and the bottom buttons show a toast instead of opening the popup.
     */
    private List<SizeBean> infos;
    /**
     * Holds the banner image URLs, which are also handed to ConstantUtil.showImage when a banner
     * slide or the popup thumbnail is tapped.
     */
    private ArrayList<String> images;
    private PopupWindow window;
    private TextView popp_clean, popp_confim, popp_monery, popp_spec, popp_num,shop_yixuan;
    private ImageView popp_del, popp_add, popp_image;
    private View mView;
    /**
     * newPrice is the base unit price from the product info; total is the sum of the variable
     * surcharges of the picked options. The listener receives their sum.
     */
    private double newPrice, total;
    /**
     * contant is the comma-joined picked titles, which confirm checks against; styleId is the
     * comma-joined option ids; size is the comma-joined option names written into shopp_size on
     * confirm.
     */
    private String contant = "", styleId = "", size;
    public static final int TYPE_ONE = 1;//点击加入购物车
    public static final int TYPE_TWO = 2;//点击直接支付
    private int type = 0;//用于判断点击的按钮
    /**
     * Set true by carClick and false by the spec row, so confirm calls jionCar or goneOrder only
     * when the popup came from a bottom button.
     */
    private boolean isPay = false;//用于判断是否点击了底部的button按钮
    private ShoppingDetailActivity activityShop;
    private TextView shopp_name, shopp_old, shopp_new, shopp_comment, shopp_good, shopp_size,shopp_address;
    private ShopComAdapter shopComAdapter;//评论的适配器
    private List<ShopComm.ListInfo> mList;
    LinearLayout shop_size,shop_address,shop_all;
    Banner banner;
    private ScrollView scroll;
    private FullyLinearLayoutManager layout;
    private PullToRefreshScrollView refresh;
    private FragmentListener listener;
    /**
     * The comment request always asks for page 1 with 10 items; nothing in this class changes
     * these values.
     */
    private int SIZE = 10, PAGE = 1;
    /**
     * The product id read in initData and reused by the pull-to-refresh listener.
     */
    private String product;


    @Override
    public int getLayoutId() {
        return R.layout.shop_fragment;
    }

    @Override
    public void initViews() {
        // The lists are created before any request is sent, so the callbacks and adapters always
        // find non-null collections.
        map = new LinkedHashMap<>();
        infos = new ArrayList<>();
        images = new ArrayList<>();
        mList = new ArrayList<>();
        // The popup content is inflated once; each showPop wraps this same view in a new
        // PopupWindow.
        view = activity.getLayoutInflater().inflate(R.layout.popup, null);
        initPopupView(view);//实例化popwindow里面的内容
        initView();//初始化控件
        refresh.setHeaderLayout(new JingDongHeaderLayout(getActivity()));
        // Refresh reloads the info, specs and comments but not the address. Only getShopMess's
        // response ends the refresh spinner.
        refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getShopMess(product);//商品信息
                getShopSize(product);//商品规格
                getShopComment(product);//商品评论
            }
        });
        scroll = refresh.getRefreshableView();
        layout = new FullyLinearLayoutManager(activity);
        shopRecycle.setLayoutManager(layout);
        shopRecycle.setFocusable(false);
        shopComAdapter = new ShopComAdapter(activity, mList);
        shopRecycle.setAdapter(shopComAdapter);
        // The cast requires the host to be ShoppingDetailActivity; any other host throws
        // ClassCastException here.
        activityShop = (ShoppingDetailActivity) getActivity();
        //跳转到购物车的方法
        activityShop.setPopup(new ShoppingDetailActivity.AddShopCar() {
            @Override
            public void carClick(int typ) {
                type = typ;
                isPay = true;
                if (infos != null && infos.size() > 0) {
                    showPop();
                } else {
                    if (type == TYPE_ONE) {
                        Toast.makeText(activity, "加入购物车失败", Toast.LENGTH_SHORT).show();
                    } else if (type == TYPE_TWO) {
                        Toast.makeText(activity, "购买失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    private void initView() {
        shopRecycle = (RecyclerView) findView(R.id.shop_recycle);
        banner = (Banner) findView(R.id.shop_banner);
        refresh = (PullToRefreshScrollView) findView(R.id.shop_scroll);
        shopp_name = (TextView) findView(R.id.shopp_name);
        shopp_new = (TextView) findView(R.id.shopp_new);
        shop_all = (LinearLayout) findView(R.id.shop_all);
        shopp_old = (TextView) findView(R.id.shopp_old);
        shopp_comment = (TextView) findView(R.id.shopp_comment);
        shopp_good = (TextView) findView(R.id.shopp_good);
        shop_size = (LinearLayout) findView(R.id.shop_size);
        shopp_size = (TextView) findView(R.id.shopp_size);
        shopp_address = (TextView) findView(R.id.shopp_address);
        shopp_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
        shop_address = (LinearLayout) findView(R.id.shop_address);
        shop_yixuan = (TextView) findView(R.id.shop_yixuan);
        setText();

    }

    @Override
    public void initListener() {
        setOnClick(shop_size);
        setOnClick(shop_address);
        setOnClick(popp_add);
        setOnClick(popp_del);
        setOnClick(popp_confim);
        setOnClick(popp_image);
        setOnClick(popp_clean);
        setOnClick(shop_all);//查看所有评论
    }
    /**
     * Switches the label before the spec text between "已选:" and "未选:" depending on whether
     * shopp_size has text yet. It runs once after the views are bound and again after each
     * confirm.
     */
    public void setText(){
        String s = shopp_size.getText().toString();
        if(s != null && s.length() > 0) {
            shop_yixuan.setText("已选:");
        }else {
            shop_yixuan.setText("未选:");
        }
    }
    @Override
    public void initData() {
        // The arguments must carry "product". A null or empty id makes the three product requests
        // do nothing, while the address request still runs because it needs only the session.
        product = getArguments().getString("product");
        getShopSize(product);//规格展示
        getShopMess(product);//商品信息
        getShopComment(product);//评论信息
        getShopAddress();//用户寄送地址
    }

    /**
     * 获取商品评论的方法
     */
    private void getShopComment(String product) {
        // A null or empty id skips the request entirely.
        if (product != null && product.length() > 0) {
            RetrofitHttp.create().getRetrofitAPI().getShopComment(product, String.valueOf(PAGE), String.
                    valueOf(SIZE)).enqueue(new Callback<ShopComm>() {
                @Override
                public void onResponse(Call<ShopComm> call, Response<ShopComm> response) {
                    ShopComm body = response.body();
                    if (body != null && body.isSuccess()) {
                        List<ShopComm.ListInfo> list = body.getList();
                        // A missing or empty list leaves the previous comments and the counts
                        // unchanged.
                        if (list != null && list.size() > 0) {
                            mList.clear();
                            mList.addAll(list);
                            shopComAdapter.notifyDataSetChanged();
                            setGoodComment(body);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ShopComm> call, Throwable t) {
                    // On failure this only hides the progress indicator; this method never shows
                    // it.
                    showProgress(false);
                }
            });
        }
    }
    /**
     * 获取规格并展示
     */
    private void getShopSize(String product) {
        if (product != null && product.length() > 0) {
            RetrofitHttp.create().getRetrofitAPI().getShopSize(product).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, final  Response<JsonObject> response) {
                    // Parsing runs on a new thread, and only the hint update is posted back to the
                    // UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            JsonObject body = response.body();
                            if (body != null) {
                                String s = body.toString();
                                if (s != null) {
                                    jsonFormt(s);
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Builds the hint from the group titles joined by
                                            // commas. For example, the titles 颜色 and 尺码 give
                                            // "请选择颜色,尺码", and no groups gives "请选择规格".
                                            String s = "请选择";
                                            if(infos != null && infos.size()>0){
                                                for(int i =0 ; i <infos.size();i++){
                                                    SizeBean sizeBean = infos.get(i);
                                                    if(sizeBean != null){
                                                        String title = sizeBean.getTitle();
                                                        if(title != null && title.length() > 0){
                                                            if(i == infos.size()-1){
                                                                s+=title;
                                                            }else {
                                                                s+=title+",";
                                                            }
                                                        }
                                                    }

                                                }
                                                shopp_size.setHint(s);
                                            }else {
                                                shopp_size.setHint(s+"规格");
                                            }

                                        }
                                    });
                                }
                            }
                        }
                    }).start();

                }
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {

                }
            });
        }
    }

    /**
     * 手动解析，将Gson数据转成对应的对象
     *
     */
    private void jsonFormt(String body) {
        // Expects {"list":[{title:[{name,id,variable},...]},...]}. Each array element becomes one
        // SizeBean; if an element had several keys, the SizeBean would keep only the last key read
        // and that key's options.
        infos.clear();
        try {
            JSONObject jsonObj = new JSONObject(body);
            Object list = jsonObj.get("list");
            //到这里list就是<0,json>, <1,json>类型的数据
            JSONArray jsonArray = new JSONArray(list.toString());
            //数据解析完成要获取json中的数据
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject != null && jsonObject.length() > 0) {
                    SizeBean sizeBean = new SizeBean();
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {//通过这个方法，就可以将字典解析成字符串，后面的数据同理，一层一层解析下去
                        String key = keys.next();
                        List<SizeBean.Size> sizeinfo = new ArrayList<>();
                        sizeBean.setTitle(key);
                        Object obj = jsonObject.get(key);
                        JSONArray jsonArra = new JSONArray(obj.toString());
                        for (int j = 0; j < jsonArra.length(); j++) {
                            SizeBean.Size size = new SizeBean.Size();
                            //数据解析完成要获取json中的数据
                            JSONObject jsonObject1 = jsonArra.getJSONObject(j);
                            // name and id are cast to String, so non-string values throw
                            // ClassCastException, which the catch below does not handle.
                            String name = (String) jsonObject1.get("name");
                            String id = (String) jsonObject1.get("id");
                            Object variable = jsonObject1.get("variable");
                            // variable is parsed through toString, so both a JSON number and a
                            // numeric string work. A non-numeric value throws
                            // NumberFormatException, which is not caught here.
                            double v = Double.parseDouble(variable.toString());
                            size.setId(id);
                            size.setName(name);
                            size.setVariable(v);
                            sizeinfo.add(size);
                        }
                        sizeBean.setList(sizeinfo);
                    }
                    if (sizeBean != null)
                        infos.add(sizeBean);

                    Log.d("111111", infos.toString());
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取商品基本信息
     */
    public void getShopMess(String product) {
        if (product != null && product.length() > 0) {
            // The progress indicator and the pull-to-refresh spinner are cleared only in
            // onResponse, and onFailure leaves both untouched.
            showProgress(true);
            RetrofitHttp.create().getRetrofitAPI().getShopMess(
                    ConstantUtil.getUser().getSessionId(), product).enqueue(new Callback<ShopMess>() {
                @Override
                public void onResponse(Call<ShopMess> call, Response<ShopMess> response) {
                    ShopMess body = response.body();
                    showProgress(false);
                    refresh.onRefreshComplete();
                    if (body != null && body.isSuccess()) {
                        ShopMess.ProductInfo product = body.getProduct();
                        List<String> urlList = body.getUrlList();
                        // The page is filled only when both the product and the URL list are
                        // present.
                        if (product != null && urlList != null) {
                            setShopData(product, urlList);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ShopMess> call, Throwable t) {

                }
            });
        }
    }

    //获取到数据之后做显示处理
    private void setShopData(ShopMess.ProductInfo product, List<String> urlList) {
        // Copies the URLs into images, which the banner shares, then re-initializes the banner.
        images.clear();
        for (int i = 0; i < urlList.size(); i++) {
            images.add(urlList.get(i));
        }
        setBanner();//展示图片
         shopp_name.setText(product.getName());
         shopp_old.setText(String.valueOf(product.getOldPrice()));
         // The new price goes through a double-to-string-to-double round trip,
         // ConstantUtil.getDouble and getTextSize, to show a "￥"-prefixed text in #ff4433.
         shopp_new.setText(ConstantUtil.getTextSize(activity, "￥" + ConstantUtil.getDouble(Double.parseDouble(
                 String.valueOf(product.getNewPrice()))), Color.parseColor("#ff4433")));//价格变色显示
        // Stored as the base for the popup's totals. The popup total is reset to this base price
        // until an option is picked again.
        newPrice = product.getNewPrice();
        setMaoey(Double.parseDouble(String.valueOf(newPrice)));//合计数据显示
        popp_monery.setText(ConstantUtil.getTextSize(activity, "￥" + ConstantUtil.getDouble(Double.parseDouble(
                String.valueOf(product.getNewPrice()))), Color.parseColor("#ff4433")));//合计数据显示
        if (urlList != null && urlList.size() > 0) {
            // The first URL becomes the popup thumbnail, center-cropped and then rounded with
            // radius 4. R.mipmap.bkd is shown if loading fails.
            Glide.with(activity).load(urlList.get(0)).error(R.mipmap.bkd).transform(new CenterCrop(activity),
                    new GlideRoundTransform(activity, 4)).into(popp_image);
        }
    }

    /**
     * 展示顶部图片轮播
     */
    private void setBanner() {
        //设置样式
        banner.setBannerStyle(1);
        //加载样式
        banner.setImageLoader(new GlideImageLoader());
        //设置图片
        banner.setImages(images);
        //设置指示器位置
        banner.setIndicatorGravity(6);
        //开始轮播
        banner.start();
        //设置图片点击的监听
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                ConstantUtil.showImage(getActivity(), images, position);//用自定义的图片显示方法加载图片
            }
        });
    }

    //根据用户点击事件进行相对应的处理
    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.popp_clean: {//取消事件
                // Cancel only closes the popup; the picks already made stay in map.
                window.dismiss();
            }
            break;
            case R.id.popp_confim: {//确定事件
                String trim = popp_num.getText().toString().trim();
                 // Each non-empty group title must appear in contant; otherwise a "请选择<title>"
                 // toast is shown and the popup stays open. For example, contant "颜色,尺码," passes
                 // for both 颜色 and 尺码.
                 if (infos != null && infos.size() > 0) {
                    for (int k = 0; k < infos.size(); k++) {
                        SizeBean sizeBean = infos.get(k);
                        if (sizeBean != null) {
                            String title = sizeBean.getTitle();
                            if (title != null && title.length() > 0) {
                                if (!contant.contains(title)) {
                                    Toast.makeText(activity,"请选择"+title,Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                }
                if (listener != null) {
                    // The quantity is parsed from popp_num. The price is the unit price plus
                    // surcharges (for example 99.0 + 10.0 = 109.0) and is not multiplied by the
                    // quantity.
                    listener.progress(styleId, map,
                            Integer.parseInt(trim), total + newPrice);
                }
                // Writes the joined option names, such as "红,XL,", into the page's spec row.
                shopp_size.setText(size);//规格参数显示
                if (isPay) {
                    if (type == TYPE_ONE) {//加入到购物车
                        window.dismiss();
                        activityShop.jionCar();
                    } else if (type == TYPE_TWO) {//进入到下单界面
                        window.dismiss();
                        activityShop.goneOrder();
                    }
                }
                window.dismiss();
                setText();
            }
            break;
            case R.id.popp_image:{
                ConstantUtil.showImage(getActivity(), images, 0);
            }
            break;
            case R.id.popp_del: {//减号点击事件
                String s = popp_num.getText().toString().trim();
                // The minus button never goes below 1: "3" becomes 2, and "1" becomes 0, which is
                // clamped back to 1.
                int num = Integer.parseInt(s);
                num--;
                if (num <= 1) {
                    num = 1;
                }
                popp_num.setText(num + "");
            }
            break;
            case R.id.popp_add: {//加号点击事件
                String s1 = popp_num.getText().toString().trim();
                // The plus button has no upper bound.
                int num2 = Integer.parseInt(s1);
                num2++;
                popp_num.setText(num2 + "");
            }
            break;
            case R.id.shop_all: {//进入到好评论的界面执行方法
                if (listener != null) {
                    listener.onPage();
                }
            }
            break;
            case R.id.shop_size: {//点击规格弹出框
                // Opening from the spec row clears isPay, so confirm only saves the selection and
                // closes.
                isPay = false;
                if (infos != null && infos.size() > 0) {
                    showPop();
                }else {
                    Toast.makeText(activity,"该商品暂无规格",Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.shop_address: {//用户收货地址设置
                // getSess comes from BaseFragment. On success it opens AddressActivity with index
                // 1 and request code 0, whose result arrives in onActivityResult; on failure it
                // shows ConstantUtil.showPopWindow anchored at the address row.
                getSess(new ILogin() {
                    @Override
                    public void Sucess() {
                        Intent intent = new Intent(activity, AddressActivity.class);
                        intent.putExtra("index",1);
                        startActivityForResult(intent,0);
                    }

                    @Override
                    public void Fail() {
                        ConstantUtil.showPopWindow(activity,shop_address);
                    }
                });

            }
                break;
            default:
                break;
        }
    }

    private void enter(final String s) {
        // Shows s as a toast after 1000 ms, using a Handler bound to the calling thread's looper.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
               Toast.makeText(activity,s,Toast.LENGTH_SHORT).show();
            }
        }, 1000);
    }

    /**
     * 该方法上用于展示弹出框
     */
    private void showPop() {
        // The adapter data and its click handler are refreshed from infos before every show.
        setPopData();//数据的填充
        // A new window sized to the full display is created on each call, wrapping the one
        // inflated popup view.
        window = new PopupWindow(view, activity.getWindowManager().getDefaultDisplay().getWidth(),
                activity.getWindowManager().getDefaultDisplay().getHeight());
        window.setAnimationStyle(R.style.popup_anim);
        // The window is neither focusable nor closed by outside touches, so the cancel and confirm
        // buttons are what dismiss it.
        window.setFocusable(false);
        window.setOutsideTouchable(false);
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        window.update();
        window.showAtLocation(shop_size, Gravity.BOTTOM, 0, 0);
        // R.id.view is looked up in the activity and used as a half-transparent black dim layer
        // behind the popup; onDismiss hides it again.
        mView = activity.findViewById(R.id.view);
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
     * 初始化弹出框上面的控件，并进行相对应的处理，都包括了哪些组件
     */
    private void initPopupView(View view) {
        recycle = view.findViewById(R.id.popwid_recycle);//下方的recycleview
        recycle.setLayoutManager(new LinearLayoutManager(activity));//设置这个组件的样式，一般都是列表样式
        // The adapter starts empty and receives infos in setPopData.
        haAdapter = new HaAdapter(activity);
        //设置adapter适配器
        recycle.setAdapter(haAdapter);
        popp_image = (ImageView) view.findViewById(R.id.popp_image);//左上方图片的控件
        popp_monery = (TextView) view.findViewById(R.id.popp_monery);//合计金额的控件
        popp_clean = (TextView) view.findViewById(R.id.popp_clean);//取消的控件
        popp_confim = (TextView) view.findViewById(R.id.popp_confim);//确定的控件
        popp_spec = (TextView) view.findViewById(R.id.popp_spec);//已选择规格的控件
        popp_add = (ImageView) view.findViewById(R.id.popp_add);//商品数量加号的控件
        popp_del = (ImageView) view.findViewById(R.id.popp_del);//商品数量减号的控件
        popp_num = (TextView) view.findViewById(R.id.popp_num);//商品数量的控件
    }

    /**
     * 用于价格处理 和价格显示 的方法
     */
    public void setMaoey(double num) {
        // Used for both the plain base price and the base price plus surcharges, always with a "￥"
        // prefix and the #ff4433 color.
        popp_monery.setText(ConstantUtil.getTextSize(activity, "￥" + ConstantUtil.getDouble(num),
                Color.parseColor("#ff4433")));
    }

    /**
     * 设置弹出框里面数据的方法
     */
    public void setPopData() {
        //setAdapter里面添加数据的方法
        haAdapter.addData(infos);
        // poc indexes infos, so each option click is stored under its group's title and the
        // selection is recomputed at once.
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
     * 根据已选规格计算价格并展示
     */
    private void setPopClickData(Map<String, SizeBean.Size> map) {
        // The raw price set here is replaced by the formatted total at the end of the method.
        popp_monery.setText(newPrice + "");//价格赋值
        popp_spec.setText("");//规格地方布置空值
        // Trace: with newPrice 99 and map {颜色→红 (variable 0), 尺码→XL (variable 10)}, contant
        // becomes "颜色,尺码,", size "红,XL,", ids are joined the same way, total is 10, and the total
        // shown is 109.
        double jiage = 0;
        String size = "", name = "", id = "";
        Set<String> strings = map.keySet();//hash集合中获取key
        for (String key : strings) {
            SizeBean.Size size1 = map.get(key);//通过key获取选中的规格
            // Titles mapped to null are skipped and add nothing to the strings or the price.
            if (size1 != null) {
                double variable = size1.getVariable();//规格的加价
                size += key + ",";//规格标题累加
                jiage += variable;//累加价格
                name += size1.getName() + ",";//规格名称字符串拼接
                id += size1.getId() + ",";//id的拼接
            }
        }
        contant = size;
        styleId = id;
        total = jiage;//合计金额
        this.size = name;
        //显示总费用
        setMaoey(newPrice + jiage);
        popp_spec.setText(name);
    }

    /**
     * 显示评论的方法
     */
    public void setGoodComment(ShopComm goodComment) {
        // Shows the comment count as "评论(n)".
        shopp_comment.setText("评论(" + goodComment.getCount() + ")");
        shopp_good.setText(goodComment.getGoodcount());
    }
    public void getShopAddress() {
        // Needs only the session id and no product, so it also runs on address changes.
        RetrofitHttp.create().getRetrofitAPI().getDefaultAddress(ConstantUtil.getUser().getSessionId()).enqueue(new Callback<BaseTask>() {
            @Override
            public void onResponse(Call<BaseTask> call, Response<BaseTask> response) {
                BaseTask body = response.body();
                if(body != null && body.isSuccess()){
                    Address addrress = body.getAddrress();
                    shopp_address.setText(addrress.getAddress());
                }
            }

            @Override
            public void onFailure(Call<BaseTask> call, Throwable t) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null result data reloads the default address, whatever the request and result
        // codes are.
        if(data != null){
            getShopAddress();
        }
    }

    /**
     * The host activity receives the confirmed selection (styleId, picks, quantity, unit price
     * including surcharges) and the request to open all comments.
     */
    public interface FragmentListener {
        void progress(String styleId, LinkedHashMap<String, SizeBean.Size> map, int num, double price);

        void onPage();
    }
    @Override
    public void onAttach( Activity activity) {
        super.onAttach(activity);
        // A host that does not implement FragmentListener makes attachment throw
        // IllegalArgumentException.
        if (!(activity instanceof FragmentListener)) {
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        }
        this.listener = (FragmentListener) activity;
    }

}
