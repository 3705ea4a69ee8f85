// Stand-in for the support library's Fragment (android.support.v4.app), built on the framework's
// views; its FragmentManager moves it through its host's lifecycle.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    static final int INITIALIZING = 0, CREATED = 1, VIEW_CREATED = 2, STARTED = 3, RESUMED = 4;

    int mState = INITIALIZING;
    FragmentActivity mHost;
    FragmentManager mFragmentManager;
    FragmentManager mChild;
    Fragment mParentFragment;
    boolean mAdded;
    boolean mHidden;
    int mContainerId;
    ViewGroup mContainer;
    String mTag;
    View mView;
    private Bundle mArguments;

    public Fragment() {
    }

    public FragmentActivity getActivity() {
        return mHost;
    }

    public Context getContext() {
        return mHost;
    }

    /**
     * Before attach mHost is null, so this throws NullPointerException in this stub, where the
     * support library throws IllegalStateException for a fragment not attached to an activity.
     */
    public Resources getResources() {
        return mHost.getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public LayoutInflater getLayoutInflater() {
        return mHost.getLayoutInflater();
    }

    /**
     * Stores the bundle with no check, unlike the support library, which throws
     * IllegalStateException once the fragment is added and its state saved.
     */
    public void setArguments(Bundle args) {
        mArguments = args;
    }

    public Bundle getArguments() {
        return mArguments;
    }

    public View getView() {
        return mView;
    }

    public boolean isAdded() {
        return mHost != null && mAdded;
    }

    public boolean isHidden() {
        return mHidden;
    }

    public FragmentManager getFragmentManager() {
        return mFragmentManager;
    }

    public Fragment getParentFragment() {
        return mParentFragment;
    }

    /** Child fragments follow this fragment's state; their containers are looked up in its view. */
    public FragmentManager getChildFragmentManager() {
        if (mChild == null) {
            mChild = new FragmentManager(null, this);
            mChild.mState = mState;
        }
        return mChild;
    }

    public void startActivity(Intent intent) {
        mHost.startActivity(intent);
    }

    /** The result comes back to this fragment's onActivityResult with the same requestCode. */
    public void startActivityForResult(Intent intent, int requestCode) {
        mHost.startActivityFromFragment(this, intent, requestCode);
    }

    public void onAttach(Context context) {
        if (context instanceof Activity) {
            onAttach((Activity) context);
        }
    }

    @Deprecated
    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onHiddenChanged(boolean hidden) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onLowMemory() {
    }
}
