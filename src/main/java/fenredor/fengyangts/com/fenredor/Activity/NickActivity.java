package fenredor.fengyangts.com.fenredor.Activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import fenredor.fengyangts.com.fenredor.Http.BaseTask;
import fenredor.fengyangts.com.fenredor.Http.RetrofitHttp;
import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;
import fenredor.fengyangts.com.fenredor.Util.EditUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *文件描述：设置昵称页面
 */
public class NickActivity extends BaseAcrivity {
    private EditText ni_name;

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nick;
    }

    @Override
    protected void initViews() {

        hideActionbarElevation();
        hidPhone();
        hidEditText();
        setStatuusbar();
        hidMeaag();
        setTitle(getString(R.string.xiugai_nicheng));
        ni_name= (EditText) findView(R.id.ni_name);
        String nickname = getIntent().getStringExtra("nickname");
        ni_name.setText(nickname);
        TextView rightText = getRightText();
        rightText.setText(getString(R.string.baocun));
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keepNick();
            }
        });
    }

    /**
     * Sends the nickname with the current session. An empty field sends nothing and shows no
     * message.
     */
    private void keepNick() {
        final String nick = ni_name.getText().toString();
        if (nick!=null&&nick.length()>0){
            Map<String,String> map=new HashMap<>();
            map.put("nick_name",nick);
            map.put("sessionId",ConstantUtil.getUser().getSessionId());
            RetrofitHttp.create().getRetrofitAPI().upDataMine(map).enqueue(new Callback<BaseTask>() {
                @Override
                public void onResponse(Call<BaseTask> call, Response<BaseTask> response) {
                    BaseTask body = response.body();
                    // The result is returned and the page closes only when the server saved the
                    // name. On a network failure the page stays open and shows nothing.
                    if (body!=null&&body.isSuccess()) {
                        setNickName(nick);
                    }
                    if (body!=null) {
                        Toast.makeText(NickActivity.this,body.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<BaseTask> call, Throwable t) {

                }
            });
        }
    }

    private void setNickName(String nick) {
        Intent intent=new Intent();
        intent.putExtra("nickname",nick);
        // The caller receives result code 1 with the new name under "nickname".
        setResult(1,intent);
        finish();
    }

    @Override
    protected void initListener() {

        ni_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The field is replaced with its emoji-free text and the cursor is moved to the
                // end. The setText call runs this watcher again, but the new text has no emoji, so
                // it does not repeat.
                if (EditUtil.isEmojiCharacter(charSequence) ) {
                    ni_name.setText(EditUtil.removeEmoji(charSequence));// 设置重新过滤的内容
                    ni_name.setSelection(EditUtil.removeEmoji(charSequence).length());// 设置光标在最后
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
}
