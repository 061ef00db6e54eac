package app.refresh.snapshot.target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import app.util2.ResultConsumer;

/**
 * Picasso target that forwards a loaded bitmap to the consumer and a load failure to the error
 * runnable. The placeholder callback does nothing, so only the final result reaches the caller.
 */
public class BitmapTarget implements Target {

	private ResultConsumer<Bitmap> consumer;
	private Runnable errorCallback;

	public BitmapTarget (ResultConsumer<Bitmap> bitmapConsumer, Runnable onErrorRunnable) {
		super();
		this.consumer = bitmapConsumer;
		this.errorCallback = onErrorRunnable;
	}

	@Override
	public void onPrepareLoad (Drawable placeHolderDrawable) {}

	@Override
	public void onBitmapFailed (Drawable errorDrawable) {
		errorCallback.run();
	}

	@Override
	public void onBitmapLoaded (Bitmap bitmap, Picasso.LoadedFrom from) {
		consumer.accept(bitmap);
	}
}
