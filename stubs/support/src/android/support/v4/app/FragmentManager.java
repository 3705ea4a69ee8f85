// Stand-in for the support library's FragmentManager: holds the fragments added to one host (an
// activity, or a parent fragment for a child manager) and moves them through the host's states.
package android.support.v4.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentManager {
    private final FragmentActivity mActivity;
    private final Fragment mParent;
    final ArrayList<Fragment> mAdded = new ArrayList<>();
    int mState = Fragment.INITIALIZING;

    FragmentManager(FragmentActivity activity, Fragment parent) {
        mActivity = activity;
        mParent = parent;
    }

    /** Transactions run their operations when committed, in order. */
    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        // Searches only added fragments, newest first; the support library also looks through
        // fragments that are active but not added.
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            Fragment f = mAdded.get(i);
            if (tag != null && tag.equals(f.mTag)) {
                return f;
            }
        }
        return null;
    }

    private FragmentActivity host() {
        return mParent != null ? mParent.mHost : mActivity;
    }

    private ViewGroup findContainer(int id) {
        View root = mParent != null ? mParent.mView : host().getWindow().peekDecorView();
        return root == null ? null : (ViewGroup) root.findViewById(id);
    }

    /**
     * A fragment added twice lands in mAdded twice here; the support library throws
     * IllegalStateException for a fragment already added.
     */
    void add(Fragment f) {
        f.mFragmentManager = this;
        f.mParentFragment = mParent;
        f.mAdded = true;
        mAdded.add(f);
        moveFragment(f, mState);
    }

    /** Adds f with its view placed straight into container (used by FragmentPagerAdapter). */
    void addInContainer(ViewGroup container, Fragment f, String tag) {
        f.mContainer = container;
        f.mContainerId = container.getId();
        f.mTag = tag;
        add(f);
    }

    void remove(Fragment f) {
        mAdded.remove(f);
        moveFragment(f, Fragment.INITIALIZING);
        f.mAdded = false;
        f.mFragmentManager = null;
        f.mContainer = null;
    }

    void replace(int containerId, Fragment f) {
        for (Fragment old : new ArrayList<>(mAdded)) {
            if (old.mContainerId == containerId) {
                remove(old);
            }
        }
        add(f);
    }

    void setHidden(Fragment f, boolean hidden) {
        if (f.mHidden != hidden) {
            f.mHidden = hidden;
            if (f.mView != null) {
                f.mView.setVisibility(hidden ? View.GONE : View.VISIBLE);
            }
            f.onHiddenChanged(hidden);
        }
    }

    void moveToState(int state) {
        mState = state;
        for (Fragment f : new ArrayList<>(mAdded)) {
            if (mAdded.contains(f)) {
                moveFragment(f, state);
            }
        }
    }

    void dispatchLowMemory() {
        for (Fragment f : new ArrayList<>(mAdded)) {
            f.onLowMemory();
            if (f.mChild != null) {
                f.mChild.dispatchLowMemory();
            }
        }
    }

    private void moveFragment(Fragment f, int target) {
        if (f.mState < target) {
            if (f.mState == Fragment.INITIALIZING) {
                f.mHost = host();
                f.onAttach((Context) f.mHost);
                // Saved state is always null in this stub, so fragments never get their state back
                // through onCreate or the later callbacks, unlike in the support library.
                f.onCreate(null);
                setState(f, Fragment.CREATED);
            }
            if (f.mState == Fragment.CREATED && target > Fragment.CREATED) {
                ViewGroup container = f.mContainer;
                if (container == null && f.mContainerId != 0) {
                    container = findContainer(f.mContainerId);
                    // The support library throws IllegalArgumentException when no view has the
                    // container id; this stub returns quietly instead.
                    if (container == null) {
                        return; // host content not there yet: retried on the next state change
                    }
                }
                f.mContainer = container;
                f.mView = f.onCreateView(f.getLayoutInflater(), container, null);
                if (f.mView != null) {
                    if (container != null) {
                        container.addView(f.mView);
                    }
                    if (f.mHidden) {
                        f.mView.setVisibility(View.GONE);
                    }
                    f.onViewCreated(f.mView, null);
                }
                f.onActivityCreated(null);
                setState(f, Fragment.VIEW_CREATED);
            }
            if (f.mState == Fragment.VIEW_CREATED && target > Fragment.VIEW_CREATED) {
                f.onStart();
                setState(f, Fragment.STARTED);
            }
            if (f.mState == Fragment.STARTED && target > Fragment.STARTED) {
                f.onResume();
                setState(f, Fragment.RESUMED);
            }
        } else {
            // Going down, child fragments go first.
            if (f.mState == Fragment.RESUMED && target < Fragment.RESUMED) {
                setState(f, Fragment.STARTED);
                f.onPause();
            }
            if (f.mState == Fragment.STARTED && target < Fragment.STARTED) {
                setState(f, Fragment.VIEW_CREATED);
                f.onStop();
            }
            if (f.mState == Fragment.VIEW_CREATED && target < Fragment.VIEW_CREATED) {
                setState(f, Fragment.CREATED);
                f.onDestroyView();
                if (f.mView != null && f.mView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) f.mView.getParent()).removeView(f.mView);
                }
                f.mView = null;
            }
            if (f.mState == Fragment.CREATED && target < Fragment.CREATED) {
                setState(f, Fragment.INITIALIZING);
                f.onDestroy();
                f.onDetach();
                f.mHost = null;
            }
        }
    }

    private static void setState(Fragment f, int state) {
        f.mState = state;
        if (f.mChild != null) {
            f.mChild.moveToState(state);
        }
    }
}
