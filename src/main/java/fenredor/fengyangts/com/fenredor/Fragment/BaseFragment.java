package fenredor.fengyangts.com.fenredor.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fenredor.fengyangts.com.fenredor.Activity.BaseAcrivity;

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
    /**
     * One shared listener, so every view passed to setOnClick reports to onViewClick; tell views
     * apart by id.
     */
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
        // Throws ClassCastException unless the host extends BaseAcrivity, so every host must.
        this.activity = (BaseAcrivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // false leaves attaching to the fragment manager; true would return the container and the
        // view would be added twice.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be found before listeners are set on them and before data fills them.
        initViews();
        initListener();
        initData();
    }

    protected View findView(int id) {
        // Only valid after onCreateView; before that rootView is null.
        return rootView.findViewById(id);
    }

    public void setOnClick(View v) {
        v.setOnClickListener(clickListener);
    }

    /**
     * Shows or hides the host screen's loading dialog.
     */
    public void showProgress(boolean show) {
        // Uses activity, so call it only while the fragment is attached.
        activity.showProgress(show);
    }

    /**
     * The host screen's session check: Sucess for a valid session, Fail otherwise or on a network
     * failure.
     */
    public void getSess(ILogin login) {
        activity.getSess(login);
    }

    public interface ILogin extends BaseAcrivity.ILogin {
    }
}
