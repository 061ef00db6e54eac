/*
 * Declares the callbacks a live-player view receives: player ready, mute change and stop.
 */
package d.m.a.i.liveplayer.api;

import app.ui.base.MvpView;

public interface LivePlayListener extends MvpView {
    void onPlayerReady();

    void setMuted(boolean muted);

    void onPlayerStopped();
}
