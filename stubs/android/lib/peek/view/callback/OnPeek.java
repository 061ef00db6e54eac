/*
 * Replacement for the callback of the klinker peek-view library (com.klinkerapps:peekview), whose
 * only published build is on the old support library: told when the peeked layout is inflated,
 * so it can be filled before it shows.
 */
package lib.peek.view.callback;

import android.view.View;

public interface OnPeek {

    void onInflated(View view);
}
