package fenredor.fengyangts.com.fenredor.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fenredor.fengyangts.com.fenredor.Activity.BaseAcrivity;
import fenredor.fengyangts.com.fenredor.Http.BaseTask;
import fenredor.fengyangts.com.fenredor.Http.RetrofitHttp;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;
import fenredor.fengyangts.com.fenredor.view.ProDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of the app's fragments. It inflates getLayoutId(), then, once the view exists, runs
 * initViews, initListener and initData in that order. Clicks registered with setOnClick arrive
 * in onViewClick.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * The host screen. Typed BaseAcrivity so that activity.findViewById returns a plain View.
     */
    protected BaseAcrivity activity;
    private View rootView;
    private ProDialog proDialog;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onViewClick(view);
        }
    };

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initListener();

    public abstract void initData();

    public abstract void onViewClick(View v);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseAcrivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initListener();
        initData();
    }

    protected View findView(int id) {
        return rootView.findViewById(id);
    }

    public void setOnClick(View v) {
        v.setOnClickListener(clickListener);
    }

    /**
     * Shows or hides the loading dialog; one dialog per fragment is reused.
     */
    public void showProgress(boolean show) {
        if (show) {
            if (proDialog == null) {
                proDialog = new ProDialog(activity);
            }
            proDialog.show();
        } else if (proDialog != null && proDialog.isShowing()) {
            proDialog.dismiss();
        }
    }

    /**
     * Same session check as BaseAcrivity.getSess: Sucess for a valid session, Fail otherwise or on
     * a network failure.
     */
    public void getSess(final ILogin login) {
        RetrofitHttp.create().getRetrofitAPI().getSess(ConstantUtil.getIntence().getSessionId())
                .enqueue(new Callback<BaseTask>() {
                    @Override
                    public void onResponse(Call<BaseTask> call, Response<BaseTask> response) {
                        BaseTask body = response.body();
                        if (body != null && body.isSuccess()) {
                            login.Sucess();
                        } else {
                            login.Fail();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseTask> call, Throwable t) {
                        login.Fail();
                    }
                });
    }

    public interface ILogin {
        void Sucess();

        void Fail();
    }
}
