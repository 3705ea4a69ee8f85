/*
 * Shows one service's detail, chosen by the id and title passed in the Intent. getDetail fetches
 * the service, fills the pay label and the coloured price, and renders its HTML content in a
 * WebView with the css block injected. The share icon and the order button both go through
 * getSess. A logged-in user gets the share popup or TrainDetailActivity with id, name and money;
 * otherwise ConstantUtil.showPopWindow is shown. Ordering also waits on name, which only getDetail
 * fills.
 */
package fenredor.fengyangts.com.fenredor.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import fenredor.fengyangts.com.fenredor.Bean.ServiceDetail;
import fenredor.fengyangts.com.fenredor.Bean.Share;
import fenredor.fengyangts.com.fenredor.Http.RetrofitHttp;
import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;
import fenredor.fengyangts.com.fenredor.Util.PopUtil;
import fenredor.fengyangts.com.fenredor.Util.WXUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrainActivity extends BaseAcrivity implements View.OnClickListener{
    private TextView train_xiadan,train_yufu ,train_monery;
    private WebView train_web;
    /**
     * name stays "" and money stays 0 until getDetail succeeds; the order screen opens only after
     * that.
     */
    private String id,name = "";
    /**
     * Injected into each rendered page so images scale down to the WebView width and the body gets
     * margins, a 15px font and word wrapping.
     */
    String css = "<style type=\"text/css\"> img {max-width: 100% !important;height:auto !important;}body {margin-right:15px;margin-left:15px;margin-top:15px;font-size:15px;word-wrap:break-word;}</style>";
    private double money;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_train;
    }

    @Override
    protected void initViews() {
        hidMeaag();
        hidEditText();
        setStatuusbar();
        hideActionbarElevation();
        Intent intent = getIntent();
        if (intent != null){
            String title = intent.getStringExtra("name");
            // id drives both the detail request and the share link; if it is absent, getDetail
            // sends nothing.
            id = intent.getStringExtra("id");
            setTitle(title);
        }
        ImageView image = getImage();
        train_xiadan = findView(R.id.train_xiadan);
        train_web = findView(R.id.train_web);
        train_yufu = findView(R.id.train_yufu);
        train_monery = findView(R.id.train_monery);
        // Turns the base activity's header image into the share button.
        image.setVisibility(View.VISIBLE);
        image.setImageResource(R.mipmap.fenxiang);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSess(new ILogin() {
                    @Override
                    public void Sucess() {
                        showShare();
                    }

                    @Override
                    public void Fail() {
                        ConstantUtil.showPopWindow(TrainActivity.this,train_web);
                    }
                });
            }
        });
        getDetail();
    }

    public void showShare(){
        PopUtil.showShare(this, train_web,
                new PopUtil.ICheck() {
                    @Override
                    public void click(int type) {
                        Share share = new Share();
                        // The service id is appended as the query value, so the shared page points
                        // at this service.
                        String url = "http://share.example/bkd/static/map/bkdWeb/serviceShare.html?service=" + id;
                        share.setUrl(url);
                        Log.d("11111111111111111111",url);
                        share.setUrl(url);
                        share.setTitle("帮你成就快递梦想,让您的快递安全迅速到家");
                        share.setContant("");
                        share.setType(type);
                        share.setPic(R.mipmap.bkdlogo);
                        WXUtils.getInstance().shareWx(TrainActivity.this,share);
                    }

                    @Override
                    public void dismiss() {

                    }
                });
    }

    public void getDetail(){
        // When id is null or empty no request is made, name stays "", and the order button keeps
        // showing its toast.
        if (id != null && id.length() > 0){
            RetrofitHttp.create().getRetrofitAPI().
                    getServiceDetail(id).
                    enqueue(new Callback<ServiceDetail>() {
                        @Override
                        public void onResponse(Call<ServiceDetail> call, Response<ServiceDetail> response) {
                            ServiceDetail detail = response.body();
                            if (detail != null && detail.isSuccess()){
                                ServiceDetail.ServiceInfo service = detail.getService();
                                name = service.getName();
                                String pyname = service.getPayName();
                                money = service.getMoney();
                                train_yufu.setText(pyname);
                                // The price goes through ConstantUtil.getDouble, gets a yuan sign
                                // in front, and is coloured by ConstantUtil.getTextSize.
                                train_monery.setText(ConstantUtil.getTextSize(TrainActivity.this,"￥"+ ConstantUtil.getDouble(money), Color.parseColor("#ff4433")));
                                String content = service.getContent();
                                // Wraps the service's HTML with the css block. loadDataWithBaseURL
                                // with a null base URL and about:blank as history URL renders it
                                // as a standalone page.
                                String s = "<html><header>"+ css +"</header>" + content + "</html>";
                                train_web.loadDataWithBaseURL(null,s, "text/html", "UTF-8", "about:blank");
                            }
                        }

                        @Override
                        public void onFailure(Call<ServiceDetail> call, Throwable t) {
                            Toast.makeText(TrainActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }
    @Override
    protected void initListener() {
        // The order button is handled by this activity's own onClick.
        train_xiadan.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.train_xiadan:
                // The order form needs the name and price that getDetail loads.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
                    break;
                }
                getSess(new ILogin() {
                    @Override
                    public void Sucess() {
                        Intent intent = new Intent(TrainActivity.this,TrainDetailActivity.class);
                        intent.putExtra("id",id);
                        intent.putExtra("name",name);
                        // The extra key is "monery", which is the key TrainDetailActivity reads
                        // with getDoubleExtra.
                        intent.putExtra("monery",money);
                        startActivity(intent);
                    }

                    @Override
                    public void Fail() {
                        ConstantUtil.showPopWindow(TrainActivity.this,train_xiadan);
                    }
                });
                break;
        }
    }
}
