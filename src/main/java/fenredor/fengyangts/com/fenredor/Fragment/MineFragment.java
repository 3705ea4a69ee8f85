/*
 * Shows the signed-in user's profile header and turns taps on the menu rows into screen launches.
 * The profile comes from getMine, which is called with the session id. A successful reply fills
 * the header and keeps the User in use for MeActivity, and any other reply resets the header to
 * its logged-out look. Most rows are checked through getSess before they open their screen. The
 * header is fetched again when MainActivity invokes the SetClick callback and 500 ms after any
 * activity result.
 */
package fenredor.fengyangts.com.fenredor.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import fenredor.fengyangts.com.fenredor.Activity.AddressActivity;
import fenredor.fengyangts.com.fenredor.Activity.FollowActivity;
import fenredor.fengyangts.com.fenredor.Activity.HelpActivity;
import fenredor.fengyangts.com.fenredor.Activity.LoginActivity;
import fenredor.fengyangts.com.fenredor.Activity.MeActivity;
import fenredor.fengyangts.com.fenredor.Activity.ServiceActivity;
import fenredor.fengyangts.com.fenredor.Activity.ShopingActivity;
import fenredor.fengyangts.com.fenredor.Activity.SuggestActivity;
import fenredor.fengyangts.com.fenredor.Bean.User;
import fenredor.fengyangts.com.fenredor.Http.BaseTask;
import fenredor.fengyangts.com.fenredor.Http.RetrofitHttp;
import fenredor.fengyangts.com.fenredor.MainActivity;
import fenredor.fengyangts.com.fenredor.MyApplication;
import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;
import fenredor.fengyangts.com.fenredor.Util.GlideCircleTransform;
import fenredor.fengyangts.com.fenredor.Util.PopUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MineFragment extends BaseFragment {
    private RelativeLayout mGeren;
    private ImageView img_photo;
    private TextView mPhone;
    private TextView mName;
    private ImageView right;
    private TextView mShop;
    private TextView mFuwu;
    private TextView mAddress;
    private TextView mGuanzhu;
    private TextView mYijian;
    private TextView mLianxi;
    private TextView mBanzhu;
    /**
     * Set from the last response that carried a User. This class never resets it to null, so it is
     * null until the first such response arrives.
     */
    private User use;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mian;
    }

    @Override
    public void initViews() {
        mGeren = (RelativeLayout) findView(R.id.geren);
        img_photo = (ImageView) findView(R.id.img_photo);
        mPhone = (TextView) findView(R.id.phone);
        mName = (TextView) findView(R.id.name);
        mShop = (TextView) findView(R.id.shoping);
        mFuwu = (TextView) findView(R.id.fuwu);
        mAddress = (TextView) findView(R.id.address);
        mGuanzhu = (TextView) findView(R.id.guanzhu);
        mYijian = (TextView) findView(R.id.yijian);
        mLianxi = (TextView) findView(R.id.lianxi);
        mBanzhu = (TextView) findView(R.id.banzhu);
        right = (ImageView) findView(R.id.main_right);
        // The cast requires the hosting activity to be a MainActivity; any other host throws
        // ClassCastException here.
        MainActivity activ = (MainActivity) activity;
        // Fetches the profile once when the views are ready, then hands MainActivity a callback so
        // it can ask for another fetch later.
        huoquMine();
        activ.onMineClic(new MainActivity.SetClick() {
            @Override
            public void onMine() {
                huoquMine();
            }

        });

    }

    @Override
    public void initListener() {
        setOnClick(mGeren);
        setOnClick(mShop);
        setOnClick(mFuwu);
        setOnClick(mAddress);
        setOnClick(mYijian);
        setOnClick(mLianxi);
        setOnClick(mBanzhu);
        setOnClick(mGuanzhu);
    }

    @Override
    public void initData() {

    }

    public void huoquMine() {
        // The call is asynchronous through enqueue, and Retrofit on Android delivers its callbacks
        // on the main thread, so the views can be touched directly inside them.
        RetrofitHttp.create().getRetrofitAPI().getMine(ConstantUtil.getIntence().getSessionId()).enqueue(new Callback<BaseTask<User>>() {
            @Override
            public void onResponse(Call<BaseTask<User>> call, Response<BaseTask<User>> response) {
                BaseTask<User> body = response.body();
                // A null body or an unsuccessful result falls to the logged-out branch. A
                // successful body whose user is null changes nothing on screen.
                if (body != null && body.isSuccess()) {
                    User user = body.getUser();
                    if (user != null) {
                        use = user;
                        right.setVisibility(View.VISIBLE);
                        // Only set to true here; nothing in this class sets it back to false.
                        MyApplication.isLogin = true;

                        mPhone.setText(user.getUserName());
                        String nickName = user.getNickName();
                        // A null or empty nickname falls back to the user name, so both header
                        // lines then show the same text.
                        if (nickName != null && nickName.length() > 0) {
                            mName.setText(nickName);
                        } else {
                            mName.setText(user.getUserName());
                        }

                        // The photo is cropped into a circle by GlideCircleTransform, and the
                        // touxiang image is shown if loading fails.
                        Glide.with(activity).load(user.getPhoto())
                                .error(R.mipmap.touxiang)
                                .fitCenter()
                                .bitmapTransform(new GlideCircleTransform(activity))
                                .into(img_photo);
                    }
                } else {
                    // Logged-out look: default avatar, the dengru string in the name line, an
                    // empty phone line and a hidden arrow.
                    img_photo.setImageResource(R.mipmap.touxiang);
                    mName.setText(getString(R.string.dengru));
                    mPhone.setText("");
                    right.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<BaseTask<User>> call, Throwable t) {

            }
        });
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.geren:
                // Both branches use request code 1, so returning from either MeActivity or
                // LoginActivity triggers the delayed refresh in onActivityResult.
                getSess(new ILogin() {
                    @Override
                    public void Sucess() {
                        Intent intent = new Intent(activity, MeActivity.class);
                        intent.putExtra("user", use);
                        startActivityForResult(intent, 1);
                    }

                    @Override
                    public void Fail() {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        startActivityForResult(intent, 1);
                    }
                });
                break;
            case R.id.shoping:
                // These four rows go through isLoginUp, while yijian and banzhu open their screens
                // without any session check.
                isLoginUp(ShopingActivity.class);
                break;
            case R.id.fuwu:
                isLoginUp(ServiceActivity.class);
                break;
            case R.id.address:
                isLoginUp(AddressActivity.class);
                break;
            case R.id.guanzhu:
                isLoginUp(FollowActivity.class);
                break;
            case R.id.yijian:
                goneActivity(SuggestActivity.class);
                break;
            case R.id.lianxi:
                // Confirming the popup opens the dialer with the number filled in from a tel: URI;
                // ACTION_DIAL does not place the call itself.
                PopUtil.showPopWindow(activity, mLianxi, ConstantUtil.getIntence().getPhone(), "", new PopUtil.IClick() {
                    @Override
                    public void Success() {
                        String phone = ConstantUtil.getIntence().getPhone();
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + phone);
                        intent.setData(data);
                        startActivity(intent);
                    }

                    @Override
                    public void Fail() {

                    }
                });
                break;
            case R.id.banzhu:
                goneActivity(HelpActivity.class);
                break;
        }
    }

    /**
     * On Fail it shows the ConstantUtil popup anchored at the host's main_Group view and fetches
     * the profile again, so the header shows whatever the server now reports.
     */
    private void isLoginUp(final Class clazz) {
        getSess(new ILogin() {
            @Override
            public void Sucess() {
                goneActivity(clazz);
            }

            @Override
            public void Fail() {
                ConstantUtil.showPopWindow(getActivity(), getActivity().findViewById(R.id.main_Group));
                huoquMine();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every request and result code, including a cancelled result.
        enter();
    }

    // Reload the user info shortly after returning from another screen
    private void enter() {
        // The Handler is created on the main thread and posts there, so huoquMine runs on the UI
        // thread 500 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                huoquMine();
            }
        }, 500);
    }

    /**
     * Started without a result, so returning from these screens does not refresh the profile.
     */
    public void goneActivity(Class claer) {
        Intent intent = new Intent(getActivity(), claer);
        startActivity(intent);

    }
}
