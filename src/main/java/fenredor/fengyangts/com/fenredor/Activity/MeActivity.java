/*
 * Shows and edits the signed-in user's profile. On creation it fetches the profile with the stored
 * session id and fills in the name, the sex label, the WeChat binding state and a round avatar.
 * Taps open popups or screens to change the avatar, sex, nickname or password, to bind WeChat or
 * to log out. Each change goes to the server through Retrofit, and the reply's message is toasted.
 * A MessBus event, delivered through EventBus (registered in initViews, unregistered in
 * onDestroy), starts the WeChat bind request, after which the profile is fetched again.
 */
package fenredor.fengyangts.com.fenredor.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.model.PictureConfig;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.yalantis.ucrop.entity.LocalMedia;

import fenredor.fengyangts.com.fenredor.Bean.MessBus;
import fenredor.fengyangts.com.fenredor.Bean.User;
import fenredor.fengyangts.com.fenredor.Http.BaseTask;
import fenredor.fengyangts.com.fenredor.Http.RetrofitHttp;
import fenredor.fengyangts.com.fenredor.MyApplication;
import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.Util.BitmapUtils;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;
import fenredor.fengyangts.com.fenredor.Util.GlideCircleTransform;
import fenredor.fengyangts.com.fenredor.Util.PopUtil;
import fenredor.fengyangts.com.fenredor.Util.WXUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的
 */

public class MeActivity extends BaseAcrivity implements View.OnClickListener {

    private TextView me_name;
    private ImageView me_ename;
    private TextView me_nan;
    private ImageView me_enan;
    private ImageView me_emima;
    private ImageView me_image;
    private RelativeLayout me_one;
    private RelativeLayout me_two;
    private RelativeLayout me_three;
    private RelativeLayout me_four;
    private ImageView me_right;
    private RelativeLayout me_top;
    private PopupWindow wind;
    /**
     * These option labels of the sex popup layout are rebound each time showPop or showImgWindow
     * inflates a popup.
     */
    private TextView namSex;
    private TextView nvSex;
    private TextView qx;
    private TextView me_no;
    /**
     * The profile from the last successful fetch; it stays null until huoquMine first gets a
     * successful reply with a user.
     */
    private User user;
    /**
     * An overlay view that showPop darkens while its popup is open and hides again on dismiss.
     */
    private View gone;
    private PopupWindow window;
    private TextView quit;
    /**
     * True when the fetched profile has a non-empty WeChat number. It decides both the prompt text
     * and whether confirming starts a WeChat login.
     */
    private boolean isBan;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the register call in initViews; without it EventBus would keep the
        // finished activity as a subscriber and still deliver events to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews() {
        // Registration happens before the views are bound, so a MessBus event posted while this
        // screen is open reaches onEventMainThread.
        EventBus.getDefault().register(this);
        hidEditText();
        hidPhone();
        setStatuusbar();//设置沉侵状态栏
        hidMeaag();//防止虚拟按键遮挡住view
        setTitle(getString(R.string.main_mine));
        hideActionbarElevation();//隐藏阴影

        me_name = (TextView) findView(R.id.me_name);
        me_ename = (ImageView) findView(R.id.me_ename);
        me_nan = (TextView) findView(R.id.me_nan);
        me_enan = (ImageView) findView(R.id.me_enan);
        me_emima = (ImageView) findView(R.id.me_emima);
        me_image = (ImageView) findView(R.id.me_image);
        me_one = (RelativeLayout) findView(R.id.me_one);
        me_right = (ImageView) findView(R.id.me_right);
        me_top = (RelativeLayout) findView(R.id.me_top);
        me_two = (RelativeLayout) findView(R.id.me_two);
        me_three = (RelativeLayout) findView(R.id.me_three);
        me_four = (RelativeLayout) findView(R.id.me_four);
        me_no = (TextView) findView(R.id.me_no);
        gone = findView(R.id.gone);
        quit = (TextView) findView(R.id.quit);

        // The fetch is asynchronous: until it returns, the labels show the layout's defaults and
        // user stays null.
        huoquMine();
    }

    private void huoquMine() {
        // The session id is read from the cached user, so ConstantUtil must already hold a user
        // when this screen opens.
        RetrofitHttp.create().getRetrofitAPI().getMine(ConstantUtil.getUser().getSessionId()).enqueue(new Callback<BaseTask<User>>() {
            @Override
            public void onResponse(Call<BaseTask<User>> call, Response<BaseTask<User>> response) {
                BaseTask<User> base = response.body();
                // Only a successful reply that carries a user updates the screen; other replies
                // and failures leave it unchanged.
                if (base != null && base.isSuccess()) {
                    user = base.getUser();
                    if (user != null) {
                        setData(user);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseTask<User>> call, Throwable t) {

            }
        });
    }

    /**
     * Fills every profile label from one user. It also runs after a successful WeChat bind,
     * because bind calls huoquMine again.
     */
    public void setData(User user) {
        String weixinNum = user.getWeixinNum();
        // A non-empty nickname takes priority; otherwise the user name is shown.
        if (user.getNickName() != null && user.getNickName().length() > 0) {
            me_name.setText("" + user.getNickName());
        } else {
            me_name.setText(user.getUserName());
        }
        String sex = user.getSex();
        // Sex arrives as a numeric string: "1" shows 男, "2" shows 女, and any other number leaves
        // the label as it was.
        if (sex != null && sex.length() > 0) {
            int i = Integer.parseInt(sex);
            if (i == 1) {
                me_nan.setText("男");
            } else if (i == 2) {
                me_nan.setText("女");
            }
        }
        // Any non-empty WeChat number counts as bound and sets isBan, which me_four and banWX read
        // later.
        if (weixinNum != null && weixinNum.length() > 0) {
            me_no.setText("已绑定");
            isBan = true;
        } else {
            me_no.setText("未绑定");
            isBan = false;
        }
        // Glide loads the photo into the avatar through the circle transform and shows the default
        // portrait if loading fails.
        Glide.with(getApplicationContext())
                .load(user.getPhoto())
                .bitmapTransform(new GlideCircleTransform(this))
                .error(R.mipmap.touxiang)
                .into(me_image);
    }

    @Override
    protected void initListener() {
        me_ename.setOnClickListener(this);//昵称
        me_enan.setOnClickListener(this);//性别
        me_top.setOnClickListener(this);
        me_emima.setOnClickListener(this);//密码
        me_one.setOnClickListener(this);//昵称
        me_two.setOnClickListener(this);//性别
        me_image.setOnClickListener(this);
        me_three.setOnClickListener(this);
        me_four.setOnClickListener(this);
        me_right.setOnClickListener(this);
        quit.setOnClickListener(this);

        // The toolbar back view, the hardware back key and a successful logout all finish with
        // result code 1 and an empty intent.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                MeActivity.this.setResult(1, intent);
                MeActivity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        this.setResult(1, intent);
        this.finish();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a reply with an intent and result code 1 changes the name; requestCode is not
        // checked, so any child returning code 1 with a "nickname" extra updates it.
        if (intent != null) {
            String nickname = intent.getStringExtra("nickname");
            if (resultCode == 1) {
                me_name.setText(nickname);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A refused permission can then only be granted on the app's settings page.
        for (int result : grantResults) {
            // An empty grantResults loops zero times and does nothing, and requestCode is ignored,
            // so a single refusal from any request opens the settings page.
            if (result != PackageManager.PERMISSION_GRANTED) {
                getAppDetailSettingIntent(this);
                return;
            }
        }
    }

    private void getAppDetailSettingIntent(Context context) {
        Intent localIntent = new Intent();
        // NEW_TASK lets the settings screen start in its own task.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and later open the app's own details page through a package URI. Older releases
        // fall back to the explicit settings component, with the package passed as an extra.
        // Between them the two conditions cover every SDK value.
        if (android.os.Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (android.os.Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(localIntent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.me_top:
            case R.id.me_right:
            // The top area, the arrow and the avatar all open the same source chooser, anchored on
            // the sex row: option 1 opens the gallery and option 2 the camera.
            case R.id.me_image:
                String onee = "相册上传";
                String twoe = "拍照上传";
                PopUtil.showImgWindow(this, me_two, onee, twoe, new PopUtil.ISClick() {
                    @Override
                    public void Success(int type) {
                        if (type == 1) {
                            selectPicture();
                        } else if (type == 2) {
                            // The camera opens only when both CAMERA and READ_EXTERNAL_STORAGE are
                            // granted; otherwise both are requested.
                            if (ContextCompat.checkSelfPermission(MeActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(MeActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                setFunctionOptions(1);
                                PictureConfig.getInstance().startOpenCamera(MeActivity.this, resultCallback);
                            } else {
                                // Granting here does not open the camera, because
                                // onRequestPermissionsResult only reacts to refusals; the user has
                                // to pick the camera option again.
                                ActivityCompat.requestPermissions(MeActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                            }
                        }
                    }
                });
                break;
            case R.id.me_one:
                Intent intent = new Intent(this, NickActivity.class);
                intent.putExtra("nickname", me_name.getText().toString());
                // Uses request code 1; the new nickname comes back through onActivityResult.
                startActivityForResult(intent, 1);
                break;
            case R.id.me_two:
                PopUtil.showImgWindow(this, me_two, "男", "女", new PopUtil.ISClick() {
                    @Override
                    public void Success(int type) {
                        if (type == 1) {
                            // The label updates before the server replies. keepSex sends 1 for 男
                            // and 2 for 女, the same numbers setData reads back.
                            me_nan.setText("男");
                            keepSex("男", 1);
                        } else if (type == 2) {
                            me_nan.setText("女");
                            keepSex("女", 2);
                        }
                    }
                });
                break;
            case R.id.me_four:
                String one;
                // The prompt text depends on isBan from the last fetch; banWX starts the WeChat
                // login only when the account is not yet bound.
                if (isBan) {
                    one = "您已绑定微信!";
                } else {
                    one = "点击确定绑定微信";
                }
                banWX(one);
                break;


            case R.id.me_three:
                Intent intents = new Intent(this, PasswordActivity.class);
                // Until the profile fetch succeeds, the phone comes from the stored login.
                intents.putExtra("phone", (user != null ? user : ConstantUtil.getUser()).getUserName());
                startActivity(intents);
                break;

            case R.id.quit:
                // Logout runs only after the user confirms in the popup; dismissing the popup does
                // nothing.
                PopUtil.showPopWindow(this, quit, getString(R.string.tcdr), "", new PopUtil.IClick() {
                    @Override
                    public void Success() {
                        qiut();
                    }

                    @Override
                    public void Fail() {

                    }
                });
                break;
        }
    }

    public void banWX(String one) {
        PopUtil.showPopWindow(this, me_four, one, "", new PopUtil.IClick() {
            @Override
            public void Success() {
                // Confirming while already bound just closes the prompt.
                if (!isBan) {
                    WXUtils.getInstance().loginWeixin(MeActivity.this);
                }
            }

            @Override
            public void Fail() {

            }
        });
    }

    @Subscribe
    public void onEventMainThread(MessBus event) {
        String s = event.getUniond();
        if (s != null && s.length() > 0) {
            bind(s);
        }
    }

    private void bind(String s) {
        if (s != null && s.length() > 0) {
            // The session id comes from ConstantUtil.getIntence(), the same holder that qiut
            // clears on logout.
            String sessionId = ConstantUtil.getIntence().getSessionId();
            RetrofitHttp.create().getRetrofitAPI().bindWx(sessionId, s).enqueue(new Callback<BaseTask>() {
                @Override
                public void onResponse(Call<BaseTask> call, Response<BaseTask> response) {
                    BaseTask base = response.body();
                    if (base != null) {
                        if (base.isSuccess()) {
                            // A successful bind starts a fresh profile fetch, which switches the
                            // label to bound and sets isBan.
                            huoquMine();
                        }
                        Toast.makeText(MeActivity.this, base.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<BaseTask> call, Throwable t) {

                }
            });
        } else {
            Toast.makeText(this, "绑定失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void keepSex(String s, int num) {
        if (s != null && s.length() > 0) {
            Map<String, String> map = new HashMap<>();
            // The string s only guards the call; the server receives num as the sex value, along
            // with the session id.
            map.put("sex", String.valueOf(num));
            map.put("sessionId", ConstantUtil.getUser().getSessionId());
            RetrofitHttp.create().getRetrofitAPI().upDataMine(map).enqueue(new Callback<BaseTask>() {
                @Override
                public void onResponse(Call<BaseTask> call, Response<BaseTask> response) {
                    BaseTask base = response.body();
                    if (base != null) {
                        Toast.makeText(MeActivity.this, base.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<BaseTask> call, Throwable t) {

                }
            });
        }
    }

    public void qiut() {
        // The progress indicator is hidden again in both callbacks, so it doesn't stay up after a
        // network failure.
        showProgress(true);
        RetrofitHttp.create().getRetrofitAPI().quit(ConstantUtil.getUser().getSessionId()).enqueue(new Callback<BaseTask>() {
            @Override
            public void onResponse(Call<BaseTask> call, Response<BaseTask> response) {
                showProgress(false);
                BaseTask base = response.body();
                if (base != null) {
                    if (base.isSuccess()) {
                        // On success the login flag, the cached user and the session id are all
                        // cleared before the screen closes with result code 1.
                        MyApplication.isLogin = false;
                        ConstantUtil.setUser(null);
                        ConstantUtil.getIntence().setSessionId(null);
                        Intent intent = new Intent();
                        MeActivity.this.setResult(1, intent);
                        MeActivity.this.finish();
                    }
                    // The server message is toasted whether or not logout succeeded.
                    Toast.makeText(MeActivity.this, base.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseTask> call, Throwable t) {
                showProgress(false);
                Toast.makeText(MeActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shared by the gallery and the camera, and only the first picked item is used. Its compressed
     * copy is uploaded, while the original path is shown locally right away, so the avatar changes
     * before the upload finishes.
     */
    private PictureConfig.OnSelectResultCallback resultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            if (resultList != null) {
                String path = resultList.get(0).getPath();
                String paths = BitmapUtils.compressImageUpload(path);//压缩并保存图片
                updatePicture(paths);
                setPicture(path);
            }
        }

        @Override
        public void onSelectSuccess(LocalMedia media) {

        }
    };

    private void selectPicture() {
        setFunctionOptions(1);
        PictureConfig.getInstance().openPhoto(this, resultCallback);
    }

    private void setPicture(String path) {
        Glide.with(getApplicationContext())
                .load(path)
                .bitmapTransform(new GlideCircleTransform(this))
                .error(R.mipmap.ic_launcher)
                .into(me_image);
    }

    private void updatePicture(String path) {
        // The path is the compressed copy from resultCallback, and the session id again comes from
        // the cached user.
        String sessionId = ConstantUtil.getUser().getSessionId();
        File file = new File(path);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part MultipartFile = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        // The file is sent as multipart part "file" together with the session id; a successful
        // reply holds a list of strings, and only the first one is used.
        RetrofitHttp.create().getRetrofitAPI().updateImage(sessionId, MultipartFile).enqueue(new Callback<BaseTask<List<String>>>() {
            @Override
            public void onResponse(Call<BaseTask<List<String>>> call, Response<BaseTask<List<String>>> response) {
                BaseTask<List<String>> base = response.body();
                if (base != null && base.isSuccess()) {
                    List<String> list = base.getList();
                    if (list != null) {
                        // The first returned entry is cached on the user, then setPic sends it to
                        // the server under the "pic" key.
                        ConstantUtil.getUser().setPhoto(list.get(0));
                        setPic(list.get(0));
                    }

                }
            }

            @Override
            public void onFailure(Call<BaseTask<List<String>>> call, Throwable t) {

            }
        });
    }

    private void setPic(String s) {
        // Sends the same upDataMine request as keepSex, with a "pic" key instead of "sex".
        Map<String, String> map = new HashMap<>();
        map.put("pic", s);
        map.put("sessionId", ConstantUtil.getUser().getSessionId());
        RetrofitHttp.create().getRetrofitAPI().upDataMine(map).enqueue(new Callback<BaseTask>() {
            @Override
            public void onResponse(Call<BaseTask> call, Response<BaseTask> response) {
                BaseTask base = response.body();
                if (base != null) {
                    Toast.makeText(MeActivity.this, base.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseTask> call, Throwable t) {
            }
        });
    }

    private void showPop() {
        View view = getLayoutInflater().inflate(R.layout.sex_pop, null);
        namSex = (TextView) view.findViewById(R.id.nan);
        nvSex = (TextView) view.findViewById(R.id.nv);
        namSex.setOnClickListener(this);
        nvSex.setOnClickListener(this);
        // The width is the screen width minus 20 pixels and the height is 100 dp converted by
        // dip2px; the popup opens at the bottom, anchored on me_name.
        window = new PopupWindow(view, getWindowManager().getDefaultDisplay().getWidth() - 20, ConstantUtil.dip2px(100, this));
        //为了点击弹框外部，弹框会消失
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        window.update();
        window.showAtLocation(me_name, Gravity.BOTTOM, 0, 0);
        // While the popup is open, the gone overlay shows as half-transparent black behind it, and
        // the dismiss listener hides it again.
        gone.setVisibility(View.VISIBLE);
        gone.setBackgroundColor(Color.parseColor("#7f000000"));
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                gone.setVisibility(View.GONE);
            }
        });
    }


    private void showImgWindow() {
        View view = getLayoutInflater().inflate(R.layout.sex_pop, null);
        namSex = (TextView) view.findViewById(R.id.nan);
        nvSex = (TextView) view.findViewById(R.id.nv);
        qx = (TextView) view.findViewById(R.id.qx);
        namSex.setOnClickListener(this);
        nvSex.setOnClickListener(this);
        qx.setOnClickListener(this);

        // A full-screen popup centered on the quit view, with outside touches disabled; its three
        // options send their clicks to this activity's onClick.
        wind = new PopupWindow(view, getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight());
        wind.setFocusable(true);
        wind.setOutsideTouchable(false);
        wind.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        wind.update();
        wind.showAtLocation(quit, Gravity.CENTER, 0, 0);
    }

    public void loginWeixin(Context context, IWXAPI api) {
        // With no WeChat client installed, only a toast is shown. Otherwise a SendAuth request for
        // the user-info scope is sent, with a fixed state value that WeChat returns with the
        // authorization result.
        if (!api.isWXAppInstalled()) {//未安装微信客端
            Toast.makeText(context.getApplicationContext(), "您还未安装微信客户端！", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "正在登录微信", Toast.LENGTH_LONG).show();
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "app_wechat";
            api.sendReq(req);
        }
    }

}
