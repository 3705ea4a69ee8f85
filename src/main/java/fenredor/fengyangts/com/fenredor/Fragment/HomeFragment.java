/*
 * Builds the home screen from five independent Retrofit requests, fired on view creation and again
 * on every pull-to-refresh: banner ads, first-level types, a recommended list and a hot list of
 * goods, and industry services. Each callback fills only its own section: the banner carousel plus
 * a single ad image, a horizontal type list, two three-column grids and a three-column services
 * grid. Whichever replies arrive end the refresh spinner, so sections can appear in any order. Ads
 * with itype "4" go to the single homeGuangao image instead of the carousel, and clicks on either
 * open detail activities. Service clicks are passed to the host through OnHomeClick.
 */
package fenredor.fengyangts.com.fenredor.Fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import fenredor.fengyangts.com.fenredor.Activity.AdvertActivity;
import fenredor.fengyangts.com.fenredor.Activity.ShoppingDetailActivity;
import fenredor.fengyangts.com.fenredor.Activity.TypeDetailActivity;
import fenredor.fengyangts.com.fenredor.Adapter.ClassAdapter;
import fenredor.fengyangts.com.fenredor.Adapter.CommendAdapter;
import fenredor.fengyangts.com.fenredor.Adapter.SeekAdapter;
import fenredor.fengyangts.com.fenredor.Bean.Advertisement;
import fenredor.fengyangts.com.fenredor.Bean.Commend;
import fenredor.fengyangts.com.fenredor.Bean.Industry;
import fenredor.fengyangts.com.fenredor.Bean.Type;
import fenredor.fengyangts.com.fenredor.Http.BaseTask;
import fenredor.fengyangts.com.fenredor.Http.RetrofitHttp;
import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.view.GlideImageLoader;
import fenredor.fengyangts.com.fenredor.view.JingDongHeaderLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment implements View.OnClickListener{
    @BindView(R.id.home_type)
    TextView homeType;
    @BindView(R.id.home_recycle)
    RecyclerView homeRecycle;
    @BindView(R.id.com_name)
    TextView comName;
    @BindView(R.id.com_recycle)
    RecyclerView comRecycle;
    @BindView(R.id.lipin_name)
    TextView lipinName;
    @BindView(R.id.lipin_recycle)
    RecyclerView lipinRecycle;
    @BindView(R.id.homee_type)
    TextView homeeType;
    @BindView(R.id.se_recycle)
    RecyclerView seRecycle;
    @BindView(R.id.home_banner)
    Banner banner;
    @BindView(R.id.home_refresh)
    PullToRefreshScrollView refresh;
    @BindView(R.id.com_more)
    TextView comMore;
    @BindView(R.id.home_guangao)
    ImageView homeGuangao;
    @BindView(R.id.lipin_more)
    TextView lipinMore;

    /**
     * Picture URLs for the carousel, cleared and refilled on each banner reply; kept in the same
     * order as the slides list built in setBanner so a click position matches its picture.
     */
    private List<String> images;
    private List<Type> types;
    private CommendAdapter linpinAdapter;
    /**
     * Dialog from the latest showProgress(true); showProgress(false) dismisses only this one.
     */
    private Dialog progressDialog;
    private SeekAdapter adapter;
    /**
     * Product id for the homeGuangao click, set in setBanner from the last type "4" ad in the
     * list.
     */
    private String guangaoId;
    private ScrollView mScrollView;



    /**
     * Receives clicks on the services grid with the clicked view and its adapter position; the
     * host registers it with setHomeClick, and while it is null those clicks are ignored.
     */
    public interface OnHomeClick{void onClick(View view,int pos);}
    OnHomeClick onHomeClick;




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Must exist before initData, since the banner reply clears and refills it.
        images = new ArrayList<>();
        // Fills the @BindView fields and wires the @OnClick views; refresh and the other views are
        // null before this call.
        ButterKnife.bind(this, view);
        refresh.setHeaderLayout(new JingDongHeaderLayout(getActivity()));
        refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull re-runs all five requests; each reply rebuilds its section with a new
                // adapter rather than appending to the old one.
                initData();
            }
        });
        mScrollView = refresh.getRefreshableView();
        initData();
        return view;
    }

    /**
     * Requests are only enqueued here, so replies arrive in any order and each calls
     * onRefreshComplete on its own; only initService shows the progress dialog.
     */
    private void initData() {
        initBanner();
        initType();
        initCommendOne();
        initCommendTwo();
        initService();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Autoplay is switched off while paused and back on at resume, in addition to the start
        // and stop in onStart and onStop.
        banner.isAutoPlay(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        banner.isAutoPlay(true);
    }

    /**
     * 获取所有服务
     */

    private void initService() {
        // The dialog is dismissed in both callbacks, but only while the fragment is still added.
        showProgress(true);
        RetrofitHttp.create().getRetrofitAPI().upService()
                .enqueue(new Callback<BaseTask<List<Industry>>>() {
                    @Override
                    public void onResponse(Call<BaseTask<List<Industry>>> call, Response<BaseTask<List<Industry>>> response) {
                        // Nothing to show once the user has left the screen (no context then).
                        if (!isAdded()) return;
                        showProgress(false);
                        refresh.onRefreshComplete();
                        BaseTask<List<Industry>> body = response.body();
                        // Retrofit gives a null body for a non-2xx reply; that, a failure flag or
                        // a null list leaves the services grid as it was.
                        if(body != null && body.isSuccess()){
                            List<Industry> list = body.getList();
                            if(list != null){
                                setSeek(list);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseTask<List<Industry>>> call, Throwable t) {
                        if (!isAdded()) return;
                        Toast.makeText(getContext(), "网络异常", Toast.LENGTH_SHORT).show();
                        refresh.onRefreshComplete();
                        showProgress(false);
                    }
                });
    }

    /**
     * 适配行业服务ListData
     * @param list
     */

    private void setSeek(List<Industry> list) {
        // Three columns with vertical scrolling turned off, so the grid never scrolls on its own
        // and the enclosing pull-to-refresh ScrollView moves the whole page.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        seRecycle.setLayoutManager(gridLayoutManager);
        // A new adapter per reply replaces the previous one, so the click listener below is
        // attached again each time.
        adapter = new SeekAdapter(getContext(), list);
        seRecycle.setAdapter(adapter);
        adapter.setOnItemClick(new SeekAdapter.OnItemClick() {
            @Override
            public void onClick(View view, int pod) {
                if(onHomeClick != null){
                    onHomeClick.onClick(view,pod);
                }
            }
        });
    }

    /**
     * 请求推荐
     */
    private void initCommendOne() {
        // The first argument picks the list, 1 here and 2 in initCommendTwo; the other two
        // arguments are the same for both requests, and all three are sent as strings.
        RetrofitHttp.create().getRetrofitAPI().upCommend(String.valueOf(1), String.valueOf(1),String.valueOf(6))//推荐
                .enqueue(new Callback<BaseTask<List<Commend>>>() {
                    @Override
                    public void onResponse(Call<BaseTask<List<Commend>>> call, Response<BaseTask<List<Commend>>> response) {
                        BaseTask<List<Commend>> body = response.body();
                        refresh.onRefreshComplete();
                        if(body != null && body.isSuccess()){
                            List<Commend> list = body.getList();
                            List<String> fileList = body.getFileList();
                            // Unlike the hot list, an empty but non-null list is still adapted,
                            // leaving an empty grid.
                            if(list != null){
                                setRecommend(list,fileList);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseTask<List<Commend>>> call, Throwable t) {
                        refresh.onRefreshComplete();
                    }
                });
    }

    /**
     * 热卖
     */
    private void initCommendTwo() {
        RetrofitHttp.create().getRetrofitAPI().upCommend(String.valueOf(2), String.valueOf(1),String.valueOf(6))//热卖
                .enqueue(new Callback<BaseTask<List<Commend>>>() {
                    @Override
                    public void onResponse(Call<BaseTask<List<Commend>>> call, Response<BaseTask<List<Commend>>> response) {
                        BaseTask<List<Commend>> body = response.body();
                        refresh.onRefreshComplete();
                        if(body != null && body.isSuccess()){
                            List<Commend> list = body.getList();
                            List<String> fileList = body.getFileList();
                            // An empty list keeps whatever grid was set before, so after a refresh
                            // that returns nothing the old goods stay visible.
                            if(list != null && list.size() > 0){
                                setLipin(list,fileList);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseTask<List<Commend>>> call, Throwable t) {
                        refresh.onRefreshComplete();
                    }
                });
    }

    /**
     * 适配一级分类
     * @param types
     */
    private void setClass(List<Type> types) {
        // One horizontal row of types; a fresh ClassAdapter replaces the previous one on each
        // reply.
        homeRecycle.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        ClassAdapter classAdapter = new ClassAdapter(getContext(), types);
        homeRecycle.setAdapter(classAdapter);
    }

    /**
     * 适配新品数据
     * @param list
     * @param fileList
     */
    private void setLipin(List<Commend> list, List<String> fileList) {
        GridLayoutManager gridLinPin = new GridLayoutManager(getContext(),3){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        lipinRecycle.setLayoutManager(gridLinPin);
        linpinAdapter = new CommendAdapter(getContext(), list, fileList);
        lipinRecycle.setAdapter(linpinAdapter);
    }

    /**
     * 适配推荐数据
     * @param list
     * @param fileList
     */
    private void setRecommend(List<Commend> list, List<String> fileList) {
        GridLayoutManager gridCommend = new GridLayoutManager(getContext(),3){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        comRecycle.setLayoutManager(gridCommend);
        CommendAdapter commendAdapter = new CommendAdapter(getContext(), list, fileList);
        comRecycle.setAdapter(commendAdapter);
    }

    private void initType() {
        RetrofitHttp.create().getRetrofitAPI().hostType(String.valueOf(1))
                .enqueue(new Callback<BaseTask<List<Type>>>() {
                    @Override
                    public void onResponse(Call<BaseTask<List<Type>>> call, Response<BaseTask<List<Type>>> response) {
                        if (!isAdded()) return;
                        BaseTask<List<Type>> body = response.body();
                        refresh.onRefreshComplete();
                        if(body != null && body.isSuccess()){
                            types = body.getList();
                            if(types != null){
                                setClass(types);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseTask<List<Type>>> call, Throwable t) {
                        refresh.onRefreshComplete();
                    }
                });
    }

    private void initBanner() {
        RetrofitHttp.create().getRetrofitAPI().guangao()
                .enqueue(new Callback<BaseTask<List<Advertisement>>>() {
                    @Override
                    public void onResponse(Call<BaseTask<List<Advertisement>>> call, Response<BaseTask<List<Advertisement>>> response) {
                        if (!isAdded()) return;
                        BaseTask<List<Advertisement>> body = response.body();
                        if(body != null && body.isSuccess()){
                            // Only a successful body ends the refresh here; a null body or a
                            // failure flag leaves the spinner to the other replies.
                            refresh.onRefreshComplete();
                            List<Advertisement> data = body.getList();
                            if(data != null){
                                // setBanner runs once for each ad whose itype is not "4", each
                                // time with the full list and the pictures gathered so far. For
                                // itypes 1, 4, 3 it runs twice, first with one picture in images
                                // and then with two; the last call leaves images and the slides
                                // list in step.
                                images.clear();
                                for (int i = 0;i < data.size();i++){
                                    Advertisement adv = data.get(i);
                                    String itype = adv.getItype();
                                    if(!itype.equals("4")){
                                        images.add(data.get(i).getPic());
                                        setBanner(data);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseTask<List<Advertisement>>> call, Throwable t) {
                        refresh.onRefreshComplete();
                    }
                });

    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with stopAutoPlay in onStop, so the carousel cycles only between start and stop.
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }

    /**
     * data is the unfiltered list; images and slides hold its items other than itype "4" in the
     * same order, so a click position opens its own slide's ad.
     */
    private void setBanner(final List<Advertisement> data) {
        final List<Advertisement> slides = new ArrayList<>();
        if (data != null && data.size() > 0) {
            for (int i = 0;i < data.size();i++){
                Advertisement adv = data.get(i);
                String type = adv.getItype();
                if(type.equals("4")){
                    // Each type "4" ad loads into the same image view and overwrites guangaoId, so
                    // with several such ads the last one in the list wins; a failed load shows the
                    // bkd mipmap.
                    Glide.with(getContext()).load(adv.getPic()).error(R.mipmap.bkd).fitCenter().into(homeGuangao);
                    // Stored for the homeGuangao click. Stays null, and the click does nothing,
                    // until a type "4" ad with a product is loaded.
                    guangaoId = adv.getProductId() != null ? adv.getProductId().getId() : null;
                } else {
                    slides.add(adv);
                }
            }
        }
        this.banner.setBannerStyle(1);
        this.banner.setImageLoader(new GlideImageLoader());
        this.banner.setImages(images);
        this.banner.setIndicatorGravity(6);
        // Each call restarts the carousel with the current images and replaces the click listener,
        // which then captures this call's slides.
        this.banner.start();
        this.banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // position counts only the non-"4" ads, so it indexes slides, not data; with
                // itypes 4, 1 a click at position 0 opens the itype 1 ad.
                skipDetail(slides.get(position));
            }
        });
    }

    /**
     * Routes a carousel ad by its numeric itype: 1 and 2 open AdvertActivity with the whole
     * Advertisement as the "advert" extra, and 3 opens ShoppingDetailActivity with the product id
     * when the ad has one. Any other number does nothing, and a null or empty itype is ignored. A
     * non-numeric itype makes parseInt throw NumberFormatException.
     */
    public void skipDetail(Advertisement adver){
        Advertisement.ProductIdInfo productId = adver.getProductId();
        String itype = adver.getItype();
        if(itype != null && itype.length() > 0){
            Intent intent1;
            int i = Integer.parseInt(itype);
            switch (i){
                case 1:
                    intent1 = new Intent(getActivity(), AdvertActivity.class);
                    // Passing the object as an extra requires Advertisement to be Serializable or
                    // Parcelable.
                    intent1.putExtra("advert",adver);
                    startActivity(intent1);
                    break;
                case 2:
                    intent1 = new Intent(getActivity(), AdvertActivity.class);
                    intent1.putExtra("advert",adver);
                    startActivity(intent1);
                    break;
                case 3:
                    if(productId != null){
                        String id = productId.getId();
                        Intent intent = new Intent(getActivity(), ShoppingDetailActivity.class);
                        intent.putExtra("product",id);
                        startActivity(intent);
                    }
                    break;
            }
        }
    }

    /**
     * Clicks reach here through the ButterKnife binding. The "type" extra is 1 for the recommend
     * section and 2 for the hot section, the same numbers the two upCommend requests use as their
     * first argument.
     */
    @OnClick({R.id.home_guangao, R.id.com_more, R.id.lipin_more})
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()){
            case R.id.home_guangao:
                if(guangaoId!=null){
                    intent = new Intent(getActivity(), ShoppingDetailActivity.class);
                    intent.putExtra("product",guangaoId);
                    startActivity(intent);
                }
                break;
            case R.id.com_more:
                intent = new Intent(getContext(), TypeDetailActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
                break;
            case R.id.lipin_more:
                intent = new Intent(getContext(), TypeDetailActivity.class);
                intent.putExtra("type",2);
                startActivity(intent);
                break;
        }
    }

    /**
     * Replaces any earlier listener; passing null turns service clicks off.
     */
    public void setHomeClick(OnHomeClick l){
        this.onHomeClick = l;
    }

    /**
     * true builds and shows a new dialog on each call; false dismisses the latest one if it is
     * showing, and does nothing if none was ever created.
     */
    public void showProgress(boolean show){
        if(show){
            progressDialog = new Dialog(getActivity(),R.style.progress_dialog);
            progressDialog.setContentView(R.layout.dialog_layout);
            // Transparent window background so only the dialog_layout content is visible.
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
            ProgressBar progree = (ProgressBar) progressDialog.findViewById(R.id.progree);
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_repeat);
            progree.startAnimation(animation);
            msg.setText("正在加载中");
            // Touches outside the dialog do not close it; it closes through showProgress(false) or
            // the back key.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }else if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

}
