/*
 * Displays one help entry: the question as a heading and its answer, received as HTML, in a
 * WebView.
 */
package fenredor.fengyangts.com.fenredor.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.webkit.WebView;
import android.widget.TextView;

import fenredor.fengyangts.com.fenredor.R;

//从帮助中心跳转过来的界面
public class HelpDetailActivity extends BaseAcrivity {
    private WebView webView;
    private String content;
    private TextView help_title;
    private String title="";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_helpdetail;
    }

    @Override
    protected void initViews() {
        hidEditText();
        hidMeaag();
        setStatuusbar();

        hideActionbarElevation();
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
        setTitle(getString(R.string.mine_bangzhu));
        Intent intent = getIntent();
        webView = (WebView) findView(R.id.help_webview);
        help_title = (TextView) findView(R.id.help_title);
        if(intent!=null){
            content = intent.getStringExtra("content");
            // The title extra replaces the empty default; if the extra is absent, title becomes
            // null.
            title = intent.getStringExtra("title");
            // The answer is loaded as UTF-8 HTML with no base URL only when it is non-empty;
            // otherwise the WebView stays blank.
            if(content!=null && content.length()>0){
                String mimeType = "text/html";
                String encoding = "UTF-8";
                webView.loadDataWithBaseURL(null,content,mimeType,encoding,"content");
            }
            help_title.setText(title);
        }
    }


    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }
}
