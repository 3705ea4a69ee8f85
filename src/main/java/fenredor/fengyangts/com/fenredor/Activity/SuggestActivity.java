/*
 * Collects feedback text and posts it through the Retrofit API. It shows the server's message and
 * closes the screen when the server reports success. getLayoutId, initViews, initListener and
 * initData override hooks of BaseAcrivity. initViews binds the two views, initListener wires the
 * commit button to commit, and initData loads nothing. commit checks the trimmed input before it
 * makes any request.
 */
package fenredor.fengyangts.com.fenredor.Activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import fenredor.fengyangts.com.fenredor.Http.BaseTask;
import fenredor.fengyangts.com.fenredor.Http.RetrofitHttp;
import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 意见反馈页面: sends the typed text; the session goes along when there is one.
 */
public class SuggestActivity extends BaseAcrivity {
    private EditText sug_edit;
    private TextView sug_commit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_suggest;
    }

    @Override
    protected void initViews() {
        hideActionbarElevation();
        hidEditText();
        hidMeaag();
        setStatuusbar();
        setTitle(getString(R.string.sug_title));
        sug_edit = (EditText) findView(R.id.sug_edit);
        sug_commit = (TextView) findView(R.id.sug_commit);
    }

    @Override
    protected void initListener() {
        // sug_commit is assigned in initViews, so initViews must run before this, or
        // setOnClickListener throws a NullPointerException.
        sug_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commit();
            }
        });
    }

    @Override
    protected void initData() {

    }

    private void commit() {
        // Trimming makes input of only spaces count as empty: "   " becomes length 0 and is
        // rejected with a toast, so no request is sent.
        String content = sug_edit.getText().toString().trim();
        if (content.length() <= 0) {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // enqueue runs the request asynchronously, and Retrofit on Android delivers the callbacks
        // on the main thread, which is why onResponse can show a Toast and call finish directly.
        RetrofitHttp.create().getRetrofitAPI().setSuggest(ConstantUtil.getIntence().getSessionId(), content)
                .enqueue(new Callback<BaseTask>() {
                    @Override
                    public void onResponse(Call<BaseTask> call, Response<BaseTask> response) {
                        // Retrofit returns a null body for a non-2xx response, so in that case
                        // nothing is shown and the screen stays open.
                        BaseTask body = response.body();
                        if (body != null) {
                            Toast.makeText(SuggestActivity.this, body.getMsg(), Toast.LENGTH_SHORT).show();
                            // The message is shown whatever the outcome, but only a successful
                            // result closes the screen, so after a failure the text is still there
                            // to edit and resend.
                            if (body.isSuccess()) {
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseTask> call, Throwable t) {

                    }
                });
    }
}
