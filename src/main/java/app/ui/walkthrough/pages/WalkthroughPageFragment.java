/*
 * Shows one walkthrough page's image, title and message. newInstance stores the page as a
 * Parcelable argument, onCreate reads it back, and onCreateView inflates the binding and fills it.
 * The page is bound again whenever the fragment resumes or its user-visible hint changes, but only
 * once the binding exists.
 */
package app.ui.walkthrough.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.walkthrough.page.WalkthroughPage;

import app.log.AppLog;
import app.databinding.FragmentWalkthroughPageBinding;
import lifecycle.annotation.MustCallSuper;

public class WalkthroughPageFragment extends Fragment {

    private static final String TAG = "WalkthroughPageFragment";
    private static final String ARG_PAGE = "WalkthroughPage";

    private WalkthroughPage page;
    private FragmentWalkthroughPageBinding binding;

    /**
     * A pager can call setUserVisibleHint before onCreateView, while binding is still null. This
     * guard skips binding in that case.
     */
    private void refreshIfReady() {
        if (binding == null)
            return;
        bindPage();
    }

    /**
     * Needs page to be non-null, which holds only when the fragment was built through newInstance.
     */
    private void bindPage() {
        binding.image.setImageResource(page.getImageResId());
        binding.title.setText(page.getTitleStringId());
        binding.message.setText(page.getMessageStringId());
    }

    public static WalkthroughPageFragment newInstance(WalkthroughPage walkthroughPage) {
        WalkthroughPageFragment fragment = new WalkthroughPageFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PAGE, walkthroughPage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            page = getArguments().getParcelable(ARG_PAGE);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_walkthrough_page, container, false);
        bindPage();
        return binding.getRoot();
    }

    @MustCallSuper
    @Override
    public void onPause() {
        super.onPause();
        // Logs the visibility hint at warning level on each pause and resume.
        AppLog.logWarning(TAG, "onPause: " + getUserVisibleHint());
    }

    @MustCallSuper
    @Override
    public void onResume() {
        super.onResume();
        AppLog.logWarning(TAG, "onResume: " + getUserVisibleHint());
        refreshIfReady();
    }

    @MustCallSuper
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        refreshIfReady();
    }
}
