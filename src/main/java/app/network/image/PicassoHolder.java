/*
 * Keeps the Picasso instance that Picasso.with returns for the given context, which is the global
 * singleton that initPicasso may have installed.
 */
package app.network.image;

import android.content.Context;

import com.squareup.picasso.Picasso;

public class PicassoHolder {

    private Picasso picasso;

    public PicassoHolder(final Context context) {
        picasso = Picasso.with(context);
    }

    public Picasso getPicasso() {
        return picasso;
    }
}
