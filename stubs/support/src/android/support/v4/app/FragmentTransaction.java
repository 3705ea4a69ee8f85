// Stand-in for the support library's FragmentTransaction: records operations and runs them, in
// order, when committed (synchronously, on the calling thread).
package android.support.v4.app;

import java.util.ArrayList;

public class FragmentTransaction {
    private final FragmentManager mManager;
    private final ArrayList<Runnable> mOps = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return add(containerViewId, fragment, null);
    }

    /** Adds a fragment without a view container (e.g. a headless fragment). */
    public FragmentTransaction add(Fragment fragment, String tag) {
        return add(0, fragment, tag);
    }

    public FragmentTransaction add(int containerViewId, final Fragment fragment, String tag) {
        fragment.mContainerId = containerViewId;
        fragment.mTag = tag;
        mOps.add(() -> mManager.add(fragment));
        return this;
    }

    public FragmentTransaction replace(final int containerViewId, final Fragment fragment) {
        fragment.mContainerId = containerViewId;
        mOps.add(() -> mManager.replace(containerViewId, fragment));
        return this;
    }

    public FragmentTransaction remove(final Fragment fragment) {
        mOps.add(() -> mManager.remove(fragment));
        return this;
    }

    public FragmentTransaction hide(final Fragment fragment) {
        mOps.add(() -> mManager.setHidden(fragment, true));
        return this;
    }

    public FragmentTransaction show(final Fragment fragment) {
        mOps.add(() -> mManager.setHidden(fragment, false));
        return this;
    }

    /** Runs the operations now; returns -1 (no back stack). */
    public int commit() {
        // A second commit runs nothing here, where the support library throws
        // IllegalStateException.
        for (Runnable op : mOps) {
            op.run();
        }
        mOps.clear();
        return -1;
    }

    public int commitAllowingStateLoss() {
        return commit();
    }
}
