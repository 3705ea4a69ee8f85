// Stand-in for the support library's Pools (Fresco uses SynchronizedPool): a small fixed-size
// object pool guarded by a lock.
package android.support.v4.util;

public final class Pools {
    private Pools() {
    }

    public static class SynchronizedPool<T> {
        private final Object[] mItems;
        private int mSize;

        public SynchronizedPool(int maxPoolSize) {
            mItems = new Object[maxPoolSize];
        }

        @SuppressWarnings("unchecked")
        public synchronized T acquire() {
            if (mSize == 0) {
                return null;
            }
            T item = (T) mItems[--mSize];
            mItems[mSize] = null;
            return item;
        }

        /** Returns false when the pool is full. */
        public synchronized boolean release(T instance) {
            if (mSize == mItems.length) {
                return false;
            }
            // No duplicate check here, where the support library throws IllegalStateException.
            mItems[mSize++] = instance;
            return true;
        }
    }
}
