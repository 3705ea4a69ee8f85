package fenredor.fengyangts.com.fenredor.Activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;

import fenredor.fengyangts.com.fenredor.Http.BaseTask;
import fenredor.fengyangts.com.fenredor.Http.RetrofitHttp;
import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;
import fenredor.fengyangts.com.fenredor.view.ProDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of the app's screens. It sets the content view, puts the shared title bar (back, title,
 * search box, message and phone icons, right text, image) into the action bar, then runs
 * initViews, initListener and initData in that order.
 */
public abstract class BaseAcrivity extends AppCompatActivity {
    protected TextView title;
    protected EditText find;
    protected ImageView back;
    protected ImageView messg;
    protected ImageView phone;
    private TextView rightText;
    private ImageView image;
    private ProDialog proDialog;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initListener();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The bar must exist before initViews, which hides its parts and sets its title there.
        // Listeners come after the views, and data loads last so its callbacks find both ready.
        initActionBar();
        initViews();
        initListener();
        initData();
    }

    private void initActionBar() {
        // Inflated without a parent; setCustomView supplies the layout params instead.
        View bar = getLayoutInflater().inflate(R.layout.base_actionbar, null);
        // The theme must provide an action bar, because every bar helper below uses it.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(bar, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        actionBar.setDisplayShowCustomEnabled(true);
        // Only the custom bar's own title is shown.
        actionBar.setDisplayShowTitleEnabled(false);
        back = (ImageView) bar.findViewById(R.id.bar_back);
        title = (TextView) bar.findViewById(R.id.bar_title);
        find = (EditText) bar.findViewById(R.id.bar_find);
        messg = (ImageView) bar.findViewById(R.id.bar_messg);
        phone = (ImageView) bar.findViewById(R.id.phone);
        rightText = (TextView) bar.findViewById(R.id.bar_right);
        image = (ImageView) bar.findViewById(R.id.bar_image);
        // Default clicks; screens may replace them in initViews or initListener.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through onBackPressed so screens that set a result there do it here too.
                onBackPressed();
            }
        });
        messg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BaseAcrivity.this, MessageActivity.class));
            }
        });
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // The number is read from ConstantUtil at tap time. ACTION_DIAL only fills in the
                // dialer and places no call.
                intent.setData(Uri.parse("tel:" + ConstantUtil.getIntence().getPhone()));
                startActivity(intent);
            }
        });
    }

    /**
     * Not generic, so a call passed straight to an overloaded method (PopupWindow.showAtLocation
     * takes a View or an IBinder) picks the View form.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * The cast is unchecked. A wrong target type fails with ClassCastException where the result is
     * assigned.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public ImageView getBack() {
        return back;
    }

    public TextView getRightText() {
        return rightText;
    }

    public ImageView getImage() {
        return image;
    }

    /**
     * This overloads Activity.setTitle(CharSequence) rather than overriding it. Only String
     * arguments reach this bar's title.
     */
    public void setTitle(String s) {
        title.setText(s);
    }

    /**
     * Brand (red) bar with a white title.
     */
    public void setActionBarBg() {
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF4433")));
        title.setTextColor(Color.WHITE);
    }

    /**
     * Light bar: white background with a dark title.
     */
    public void setStatuusbar() {
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        title.setTextColor(Color.parseColor("#343434"));
    }

    public void hideActionbarElevation() {
        // Removes the shadow under the bar.
        getSupportActionBar().setElevation(0);
    }

    public void hidBack() {
        back.setVisibility(View.GONE);
    }

    public void showBack() {
        back.setVisibility(View.VISIBLE);
    }

    public void hidEditText() {
        find.setVisibility(View.GONE);
    }

    public void showEdit() {
        find.setVisibility(View.VISIBLE);
    }

    public void hidMeaag() {
        messg.setVisibility(View.GONE);
    }

    public void showMeaag() {
        messg.setVisibility(View.VISIBLE);
    }

    public void hidPhone() {
        phone.setVisibility(View.GONE);
    }

    public void showPhone() {
        phone.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the phone icon and tints it with color (ARGB).
     */
    public void setPhoneColor(int drawableRes, int color) {
        phone.setImageResource(drawableRes);
        // setColorFilter(int) tints with SRC_ATOP, so the colour replaces the icon's own colours
        // over its visible pixels.
        phone.setColorFilter(color);
    }

    /**
     * Shows or hides the loading dialog; one dialog per screen is reused.
     */
    public void showProgress(boolean show) {
        if (show) {
            // The dialog is created on first use and then reused, so repeated calls never stack
            // dialogs.
            if (proDialog == null) {
                proDialog = new ProDialog(this);
            }
            proDialog.show();
        } else if (proDialog != null && proDialog.isShowing()) {
            proDialog.dismiss();
        }
    }

    /**
     * Asks the server whether the stored session is still valid. Sucess runs when it is; Fail runs
     * for an invalid or missing session and for a network failure.
     */
    public void getSess(final ILogin login) {
        RetrofitHttp.create().getRetrofitAPI().getSess(ConstantUtil.getIntence().getSessionId())
                .enqueue(new Callback<BaseTask>() {
                    @Override
                    public void onResponse(Call<BaseTask> call, Response<BaseTask> response) {
                        BaseTask body = response.body();
                        // Retrofit delivers these callbacks on the main thread, so both ILogin
                        // methods may touch views.
                        if (body != null && body.isSuccess()) {
                            login.Sucess();
                        } else {
                            // A missing body counts the same as an invalid session.
                            login.Fail();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseTask> call, Throwable t) {
                        login.Fail();
                    }
                });
    }

    /**
     * Sets how many pictures the picker may return before openPhoto or startOpenCamera.
     */
    public void setFunctionOptions(int maxSelect) {
        // This changes PictureConfig's shared instance, so the limit stays in force for later
        // picker calls until it is set again.
        FunctionOptions options = new FunctionOptions.Builder().setMaxSelectNum(maxSelect).create();
        PictureConfig.getInstance().init(options);
    }

    /**
     * Callback of getSess. Exactly one of the two methods runs per call.
     */
    public interface ILogin {
        void Sucess();

        void Fail();
    }
}
