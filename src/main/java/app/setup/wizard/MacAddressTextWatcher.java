package app.setup.wizard;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Inserts colons while the user types a MAC address.
 */
public class MacAddressTextWatcher implements TextWatcher {

    private boolean deleting;
    private boolean updating;
    private static final String MAC_FORMAT = "##:##:##:##:##:##";

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // A change that removes more than it adds counts as a deletion, and no colon is added
        // after it.
        deleting = count > after;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        //anything that we deleted or if it's currently updating, we don't want to update
        if (updating || deleting) {
            return;
        }
        // Guards against re-entry, since append and insert fire this watcher again.
        updating = true;
        //get the current length
        int length = s.length();
        //once the text fills the whole mac address format, nothing is added
        if (length < MAC_FORMAT.length()) {
            // Typing "AB" gives length 2, where the format has ':', so the text becomes "AB:".
            if (MAC_FORMAT.charAt(length) != '#') {
                s.append(MAC_FORMAT.charAt(length));
            }
            else if (length > 0 && MAC_FORMAT.charAt(length - 1) != '#') {
                int offset = length - 1;
                s.insert(offset, MAC_FORMAT, offset, length);
            }
        }
        updating = false;
    }
}
