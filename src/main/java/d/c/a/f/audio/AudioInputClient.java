/*
 * Abstract entry point for pushing microphone audio to a URL. create always returns the one
 * implementation, wired with the token provider, state listener and codec. Callers drive it
 * through start, stop and isReady.
 */
package d.c.a.f.audio;

import androidx.annotation.NonNull;

import app.auth.AccessTokenProvider;
import d.c.a.f.audio.codec.AudioPushCodec;
import media.push.state.PushStateListener;

public abstract class AudioInputClient {
    public abstract boolean isReady();

    public static AudioInputClient create(@NonNull final String url, @NonNull final AccessTokenProvider accessTokenProvider, @NonNull final PushStateListener listener, @NonNull final AudioPushCodec pushCodec) {
        return new AudioInputClientImpl(url, accessTokenProvider, listener, pushCodec);
    }

    public abstract void start();

    public abstract void stop();
}
