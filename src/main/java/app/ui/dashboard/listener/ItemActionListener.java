/*
 * Receives the tapped view and its row position from a list item.
 */
package app.ui.dashboard.listener;

import android.view.View;

public interface ItemActionListener {

    void onItemAction(View v, int position);
}
