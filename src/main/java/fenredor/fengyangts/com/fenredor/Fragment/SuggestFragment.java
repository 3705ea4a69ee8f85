/*
 * Shows a product's rich-text description in a WebView. On view setup it reads the product id from
 * the hosting ShoppingDetailActivity and requests that product's details asynchronously. When the
 * reply succeeds, it wraps the returned HTML content in a page whose style block fits images to
 * the screen width, then loads that page.
 */
package fenredor.fengyangts.com.fenredor.Fragment;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.webkit.WebView;

import fenredor.fengyangts.com.fenredor.Activity.ShoppingDetailActivity;
import fenredor.fengyangts.com.fenredor.Bean.Details;
import fenredor.fengyangts.com.fenredor.Http.RetrofitHttp;
import fenredor.fengyangts.com.fenredor.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SuggestFragment extends BaseFragment {


    private WebView sug_web;

    /**
     * Style block injected into the page head. A max-width of 100% with auto height shrinks wide
     * images to the view's width and keeps their aspect ratio. The small body margins and
     * word-wrap stop long text from overflowing sideways.
     */
    String css="<style type=\"text/css\"> img {" +
            "max-width: 100% !important;height:auto !important;}body {margin-right:4px;margin-left:4px;" +
            "margin-top:10px;" +
            "font-size:15px;" +
            "word-wrap:break-word;}" +
            "</style>";



    @Override
    public int getLayoutId() {
        return R.layout.fragment_sugggest;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void initViews() {
        sug_web = (WebView) findView(R.id.sug_web);

        // The cast requires this fragment to be hosted by ShoppingDetailActivity; any other host
        // throws ClassCastException here.
        ShoppingDetailActivity act = (ShoppingDetailActivity) getActivity();
        String product = act.getProduct();
        getDetail(product);

    }

    public void getDetail(String product) {
        RetrofitHttp.create().getRetrofitAPI().getDetail(product)
                .enqueue(new Callback<Details>() {
                    @Override
                    public void onResponse(Call<Details> call, Response<Details> response) {
                        // body() is null when the HTTP status is not successful, so this check
                        // covers both error statuses and empty bodies; in either case the WebView
                        // stays blank.
                        Details details = response.body();
                        if (details != null && details.isSuccess()) {
                            Details.ProductInfo pi = details.getProduct();
                            if (pi != null) {
                                String content = pi.getContent();
                                String header = "<html><header>" + css + "</header>";
                                String pot = header + content + "</html>";
                                // With a null base URL, relative links in the content are not
                                // resolved against any site; the last argument is the history URL
                                // the WebView records for this page.
                                sug_web.loadDataWithBaseURL(null, pot,
                                        "text/html", "UTF-8", "SuggestFragment");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Details> call, Throwable t) {

                    }
                });
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onViewClick(View view) {

    }
}
