package fenredor.fengyangts.com.fenredor.Activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import fenredor.fengyangts.com.fenredor.Bean.Advertisement;
import fenredor.fengyangts.com.fenredor.Http.ConstantURL;
import fenredor.fengyangts.com.fenredor.Http.RetrofitHttp;
import fenredor.fengyangts.com.fenredor.R;

/**
 * 广告详情页面: the server's page of the ad in extra "advert" (itype 1 and 2), titled with its
 * name.
 */
public class AdvertActivity extends BaseAcrivity {
    private WebView ad_web;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advert;
    }

    @Override
    protected void initViews() {
        hideActionbarElevation();
        hidEditText();
        hidMeaag();
        setStatuusbar();
        // The extra must be present: a missing one throws at getName.
        Advertisement advert = (Advertisement) getIntent().getSerializableExtra("advert");
        setTitle(advert.getName());
        ad_web = (WebView) findView(R.id.ad_web);
        // Links inside the page stay in this WebView.
        ad_web.setWebViewClient(new WebViewClient());
        // The id is appended as is, without encoding, after the base URL and the detail path.
        ad_web.loadUrl(RetrofitHttp.getBaseUrl() + ConstantURL.ADVERTISEDETAIL + "?id=" + advert.getId());
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }
}
