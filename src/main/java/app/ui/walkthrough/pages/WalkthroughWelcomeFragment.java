/*
 * Walkthrough welcome screen that only inflates its fixed layout. It takes no arguments and keeps
 * no state, so newInstance is the same as the plain constructor.
 */
package app.ui.walkthrough.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.norlenex.nubo.R;

public class WalkthroughWelcomeFragment extends Fragment {

    public static WalkthroughWelcomeFragment newInstance() {
        return new WalkthroughWelcomeFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_walkthrough_welcome, container, false);
    }
}
