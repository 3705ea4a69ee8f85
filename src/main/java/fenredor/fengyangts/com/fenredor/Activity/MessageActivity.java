package fenredor.fengyangts.com.fenredor.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenredor.fengyangts.com.fenredor.Bean.AllMessage;
import fenredor.fengyangts.com.fenredor.Bean.MeId;
import fenredor.fengyangts.com.fenredor.Http.BaseTask;
import fenredor.fengyangts.com.fenredor.Http.RetrofitHttp;
import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *文件描述：消息中心页面
 */
public class MessageActivity extends BaseAcrivity implements View.OnClickListener {
    private LinearLayout lv1;
    private LinearLayout lv2;
    private LinearLayout lv3;
    private TextView detail,detail2,detail3;
    private ImageView mess_mes,mess_mes2,mess_mes3;
    private List<AllMessage> list;
    private String messid1;
    private String messid2;
    private String messid3;
    @Override
    protected void initViews() {
        this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
        hidMeaag();
        setStatuusbar();
        hidEditText();
        hideActionbarElevation();
        hidPhone();
        this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
        setTitle(getString(R.string.messger));
        lv1= (LinearLayout) findView(R.id.mess_lv1);
        lv2= (LinearLayout) findView(R.id.mess_lv2);
        lv3= (LinearLayout) findView(R.id.mess_lv3);
        detail= (TextView) findView(R.id.mess_detial);
        detail2= (TextView) findView(R.id.mess_detial2);
        detail3= (TextView) findView(R.id.mess_detial3);
        mess_mes= (ImageView) findView(R.id.mess_mes);
        mess_mes2= (ImageView) findView(R.id.mess_mes2);
        mess_mes3= (ImageView) findView(R.id.mess_mes3);
        lv1.setOnClickListener(this);
        lv2.setOnClickListener(this);
        lv3.setOnClickListener(this);
        messid1=ConstantUtil.getMeid().getMessid1();
        messid2=ConstantUtil.getMeid().getMessid2();
        messid3=ConstantUtil.getMeid().getMessid3();
        // A null or empty stored id becomes "". A non-empty server time can then never match it,
        // so that row's badge shows.
        if(!(messid1!=null&&messid1.length()>0)){
            messid1="";
        }
        if(!(messid2!=null&&messid2.length()>0)){
            messid2="";
        }
        if(!(messid3!=null&&messid3.length()>0)){
            messid3="";
        }
        initMess();
    }

    /**
     * Loads the newest message of each type and compares it with the saved times. A failed call, a
     * null body or an unsuccessful result leaves every row as it was.
     */
    private void initMess() {
        RetrofitHttp.create().getRetrofitAPI().getMessage(ConstantUtil.getIntence().getSessionId()).enqueue(new Callback<BaseTask<List<AllMessage>>>() {
            @Override
            public void onResponse(Call<BaseTask<List<AllMessage>>> call, Response<BaseTask<List<AllMessage>>> response) {
                BaseTask<List<AllMessage>> body = response.body();
                if(body!=null){
                    if(body.isSuccess()){
                        list=body.getList();
                        if(list!=null&&list.size()>0) {
                            for (int i = 0; i < list.size(); i++) {
                                AllMessage allMessage=list.get(i);
                                // Each entry updates only the row for its type, "1", "2" or "3".
                                // If the list holds several entries of one type, the last one
                                // decides that row's badge and text.
                                if (allMessage.getMessageType().equals("1")) {
                                    Log.d("111111111111111",messid1+"  "+allMessage.getTime());
                                    // The badge shows only when the server time is non-empty and
                                    // differs from the time saved the last time that row was
                                    // opened. An empty or null time hides the badge.
                                    if(allMessage.getTime()!=null&&allMessage.getTime().length()>0){
                                        if (messid1!=null&&allMessage.getTime().equals(messid1)) {
                                            mess_mes.setVisibility(View.GONE);
                                        }else {
                                            mess_mes.setVisibility(View.VISIBLE);
                                        }
                                    }else {
                                        mess_mes.setVisibility(View.GONE);
                                    }
                                    // The row text is set even when the badge is hidden, so every
                                    // row shows its newest message.
                                    detail.setText(allMessage.getNewest());
                                }
                                if (allMessage.getMessageType().equals("2")) {
                                    Log.d("111111111111111",messid2+"  "+allMessage.getTime());
                                    if(allMessage.getTime()!=null&&allMessage.getTime().length()>0) {
                                        if (messid2!=null&&allMessage.getTime().equals(messid2)) {
                                            mess_mes2.setVisibility(View.GONE);
                                        } else {
                                            mess_mes2.setVisibility(View.VISIBLE);
                                        }
                                    }else {
                                        mess_mes2.setVisibility(View.GONE);
                                    }
                                    detail2.setText(allMessage.getNewest());
                                }
                                if (allMessage.getMessageType().equals("3")) {
                                    Log.d("111111111111111",messid3+"  "+allMessage.getTime());
                                    if(allMessage.getTime()!=null&&allMessage.getTime().length()>0) {
                                        if (messid3!=null&&allMessage.getTime().equals(messid3)) {
                                            mess_mes3.setVisibility(View.GONE);
                                        } else {
                                            mess_mes3.setVisibility(View.VISIBLE);
                                        }
                                    }else {
                                        mess_mes3.setVisibility(View.GONE);
                                    }
                                    detail3.setText(allMessage.getNewest());
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseTask<List<AllMessage>>> call, Throwable t) {

            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View view) {
        // A new MeId is built on every click, starting from the seen times kept in the fields;
        // keepId updates the clicked row's slot and the field behind it.
        final MeId meId=new MeId();
        meId.setMessid1(messid1);
        meId.setMessid2(messid2);
        meId.setMessid3(messid3);
        switch (view.getId()){
            case R.id.mess_lv1:
                // Only the first row checks the session before opening. If the check fails, the
                // login pop window is anchored on messg.
                getSess(new ILogin() {
                    @Override
                    public void Sucess() {
                        keepId(meId,1);
                        startActivity(new Intent(MessageActivity.this,InformActivity.class));
                        mess_mes.setVisibility(View.GONE);
                    }

                    @Override
                    public void Fail() {
                        ConstantUtil.showPopWindow(MessageActivity.this,messg);
                    }
                });
                break;
            case R.id.mess_lv2:
                keepId(meId,2);
                startActivity(new Intent(this,ShopCommendActivity.class));
                mess_mes2.setVisibility(View.GONE);
                break;
            case R.id.mess_lv3:
                keepId(meId,3);
                startActivity(new Intent(this,SysActivity.class));
                mess_mes3.setVisibility(View.GONE);
                break;
        }
        // This runs after every click. If getSess reports success only after this line, keepId
        // stores the updated copy then.
        ConstantUtil.setMeid(meId);
    }

    /**
     * Saves the time of the row's message type as seen, so the next load keeps that badge hidden
     * until the server time changes. For example, a type "2" entry with time "t" sets messid2 to
     * "t". Nothing is saved when list is null or empty.
     */
    private void keepId(MeId meId,int i) {
        if(list!=null&&list.size()>0){
            for(int j=0;j<list.size();j++) {
                AllMessage allMessage=list.get(j);
                String messageType = allMessage.getMessageType();
                // i+"" turns 2 into "2", to match the string message types.
                if(messageType.equals(i+"")){
                    switch (i){
                        case 1:
                            meId.setMessid1(messid1=allMessage.getTime());
                            meId.setMessid2(messid2);
                            meId.setMessid3(messid3);
                            // Storing inside the loop means the last entry of a matching type
                            // wins.
                            ConstantUtil.setMeid(meId);
                            break;
                        case 2:
                            meId.setMessid1(messid1);
                            meId.setMessid2(messid2=allMessage.getTime());//商家
                            meId.setMessid3(messid3);
                            ConstantUtil.setMeid(meId);
                            break;
                        case 3:
                            meId.setMessid1(messid1);
                            meId.setMessid2(messid2);
                            meId.setMessid3(messid3=allMessage.getTime());
                            ConstantUtil.setMeid(meId);
                            break;
                    }
                }
            }
        }
    }
}
