package app.ui.player.listener;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

/**
 * Hands the SurfaceTexture of a TextureView to a callback once it is available. Size changes and
 * frame updates are ignored; a destroyed texture is left to the TextureView to release.
 */
public class SurfaceTextureCallback implements TextureView.SurfaceTextureListener {

    /**
     * Receives the texture when the TextureView reports it available.
     */
    public interface Callback {
        void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture);
    }

    private final Callback callback;

    public SurfaceTextureCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        callback.onSurfaceTextureAvailable(surfaceTexture);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }
}
