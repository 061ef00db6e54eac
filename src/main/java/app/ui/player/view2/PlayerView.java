package app.ui.player.view2;

import app.ui.base.MvpView;

/**
 * Player screen callbacks that WeakPlayerListener invokes on playback changes.
 */
public interface  PlayerView extends MvpView {

    void onPlaying();

    void onPausedOrEnded();

    void onFailed();
}
