/*
 * Source-retained int constants for player states, with distinct values 0 through 3.
 */
package app.ui.player.state;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PlayerState {
    int STATE_IDLE = 0;
    int STATE_LOADING = 1;
    int STATE_PLAYING = 2;
    int STATE_FAILED = 3;

}
