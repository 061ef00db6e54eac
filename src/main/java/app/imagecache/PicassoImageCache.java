/*
 * Caches Picasso-loaded bitmaps by long key and lets Rx callers wait for a load still in flight.
 * setLoading(ts, true) creates a closed ConditionVariable, and a Target from getTarget is stored
 * with putTarget. When Picasso calls that Target, it stores the bitmap and calls setLoading(ts,
 * false), which opens and drops the condition. load returns a Single that blocks on the io
 * scheduler in awaitLoad for up to TIMEOUT_MS, then emits the cached bitmap or an IOException on
 * the main thread. Access to the shared arrays goes through methods synchronized on this instance.
 */
package app.imagecache;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.ConditionVariable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Set;

public class PicassoImageCache extends ImageCache {

    /**
     * Used only to cancel the requests of stored targets in clear and retainOnly.
     */
    private final Picasso picasso;

    public PicassoImageCache(Picasso picasso) {
        super();
        this.picasso = picasso;
    }

    // Public Access
    @Override
    public synchronized void putBitmap(final long ts, Bitmap snapshot) {
        this.bitmaps.put(ts, snapshot);
    }

    @Override
    public synchronized void putTarget(long ts, Target t) {
        targets.put(ts, t);
    }

    @Override
    public synchronized void clear() {
        bitmaps.clear();
        conditions.clear();
        // Pending Picasso requests are cancelled before the targets array is emptied, while their
        // Target references are still reachable.
        for(int i = 0; i < targets.size(); i++) {
            picasso.cancelRequest(targets.valueAt(i));
        }
        targets.clear();
        subscribed.clear();
    }

    @Override
    public synchronized void retainOnly(Set<Long> tsSet) {
        // iterate backwards so that removals do not skip entries
        for(int i = bitmaps.size() - 1; i >= 0; i--) {
           // This first pass only visits keys that already have a bitmap; its subscribed entries
           // are left in place.
           long idx = bitmaps.keyAt(i);
           if(!tsSet.contains(idx)) {
                bitmaps.remove(idx);
                conditions.remove(idx);
                if(targets.get(idx) != null) {
                    picasso.cancelRequest(targets.get(idx));
                    targets.remove(idx);
                }
           }
        }
        // Second pass catches keys still loading without a bitmap, e.g. tsSet {5} with conditions
        // for 3 and 5 cancels and drops key 3 and keeps 5.
        for(int i = conditions.size() - 1; i >= 0; i--) {
            long idx = conditions.keyAt(i);
            if(!tsSet.contains(idx)) {
                conditions.remove(idx);
                if(targets.get(idx) != null) {
                    picasso.cancelRequest(targets.get(idx));
                    targets.remove(idx);
                }
                subscribed.remove(idx);
            }
        }
    }

    @Override
    public synchronized boolean isLoading(long ts) {
        // A key counts as loading only while its condition exists, and setLoading(ts, false)
        // removes it.
        return conditions.get(ts) != null;
    }

    @Override
    public boolean hasBitmap(final long ts) {
        return getBitmap(ts) != null;
    }

    @Override
    public Target getTarget(final long ts) {
        // Builds a new Target on each call rather than returning the one stored by putTarget. Its
        // callbacks reach the cache only through the synchronized putBitmap and setLoading.
        return new Target() {
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {}

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                if(bitmap != null)
                    putBitmap(ts, bitmap);
                // Runs even for a null bitmap, so waiters wake and loadSnapshot then emits the
                // IOException.
                setLoading(ts, false);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // Failure stores nothing, so a waiting loadSnapshot finds no bitmap and emits an
                // error.
                setLoading(ts, false);
            }
        };
    }

    @Override
    public synchronized void setLoading(long ts, boolean isLoading) {
        if(isLoading) //condition will not exist before originally set
            conditions.put(ts, new ConditionVariable());
        else {
            //condition may still not exist when thumbnail has not been requested and play mode is engaged
            if(conditions.get(ts) != null) {
                // Opening before removal wakes every thread blocked in awaitLoad on this
                // condition.
                conditions.get(ts).open();
                conditions.remove(ts);
            }
            // Both completion paths drop the stored target, so clear and retainOnly no longer
            // cancel a finished request.
            targets.remove(ts);
        }
    }

    // Private access
    private synchronized Bitmap getBitmap(final long ts) {
        return bitmaps.get(ts);
    }

    @Override
    public synchronized Single<Bitmap> load(final long ts, boolean requireSubscribe) {
        // With requireSubscribe, a key whose flag is still true gets null instead of a Single, and
        // callers must handle that. Unseen keys default to false. The flag is reset only inside
        // loadSnapshot, so it stays true until a returned Single is subscribed and emits.
        if(requireSubscribe && subscribed.get(ts, false)) {
            return null;
        }
        subscribed.put(ts, true);
        // Single.create is lazy: loadSnapshot runs on an io thread only when subscribed, and its
        // result is delivered on the main thread.
        return Single.create((SingleEmitter<Bitmap> emitter) -> loadSnapshot(ts, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void awaitLoad(final long ts) {
        ConditionVariable variable;
        // The condition is read under the lock, but the block below happens outside it. Holding
        // the monitor while blocking would stop setLoading from ever opening the condition.
        synchronized (this) {
            variable = conditions.get(ts);
        }
        // No condition means nothing is pending, so the method returns at once. Otherwise it
        // returns after the condition opens or after TIMEOUT_MS.
        if(variable != null) {
            variable.block(TIMEOUT_MS);
        }
    }

    /**
     * Runs on the io scheduler for each subscription of the Single built in load.
     */
    private void loadSnapshot(final long ts, SingleEmitter emitter) throws Exception {
        //1. wait until condition opens or timeout (in case condition is closed first)
        awaitLoad(ts);

        //2. load bitmap
        Bitmap bitmap = getBitmap(ts);
        //3. emit the bitmap or an error
        if (bitmap != null) {
            emitter.onSuccess(bitmap);
        } else {
            emitter.onError(new IOException("Failed to fetch a snapshot"));
        }

        //4. release subscribed flag so that it can be re-loaded
        synchronized (this) {
            subscribed.put(ts, false);
        }
    }

}
