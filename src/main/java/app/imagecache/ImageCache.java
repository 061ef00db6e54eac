/*
 * Declares a cache of bitmaps keyed by long values, with four parallel sparse arrays per key: the
 * bitmap, a ConditionVariable that lets callers wait for a pending load, the Picasso Target doing
 * the load, and a subscribed flag. Subclasses supply all behaviour, and the constructor only
 * creates the four empty arrays.
 */
package app.imagecache;

import android.graphics.Bitmap;
import android.os.ConditionVariable;
import android.util.LongSparseArray;

import com.squareup.picasso.Target;

import io.reactivex.Single;

import java.util.Set;

public abstract class ImageCache {

    /**
     * Upper bound in milliseconds that PicassoImageCache.awaitLoad blocks on a key's condition
     * before giving up.
     */
    public static final long TIMEOUT_MS = 3000;

    // Bitmap, Condition Variable, Target, CurrentState
    public LongSparseArray<Bitmap> bitmaps;
    public LongSparseArray<ConditionVariable> conditions;
    public LongSparseArray<Target> targets;
    public LongSparseArray<Boolean> subscribed;

    public ImageCache() {
        bitmaps = new LongSparseArray<Bitmap>();
        conditions = new LongSparseArray<ConditionVariable>();
        targets = new LongSparseArray<Target>();
        subscribed = new LongSparseArray<Boolean>();
    }

    public abstract Single<Bitmap> load(final long ts, boolean requireSubscribe);
    public abstract boolean hasBitmap(final long ts);
    public abstract void awaitLoad(final long ts);

    public abstract Target getTarget(final long ts);
    public abstract void putTarget(final long ts, Target t);
    public abstract void putBitmap(final long ts, Bitmap snapshot);
    public abstract boolean isLoading(long ts);
    public abstract void setLoading(long ts, boolean isLoading);

    public abstract void clear();
    public abstract void retainOnly(Set<Long> tsSet);
}
