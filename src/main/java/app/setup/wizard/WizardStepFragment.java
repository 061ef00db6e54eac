/*
 * Base class that the wizard queries for each step's title resource, skip and retry flags, and
 * step index. Subclasses must provide those four; onStepReset does nothing and getHelpText returns
 * null unless overridden. getFooterView and getDoorbellImageView look up a fixed id in the
 * fragment's root view. They return null when there is no view yet or any more, and findViewById
 * gives null when the layout lacks that id.
 */
package app.setup.wizard;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.norlenex.nubo.R;

public abstract class WizardStepFragment extends Fragment {

    /**
     * Index 0.
     */
    public static final int DEFAULT_STEP = 0;

    public abstract int getTitleRes();

    public abstract boolean isSkippable();

    public abstract boolean isRetryable();

    public void onStepReset() {
    }

    public abstract int getStepIndex();

    public String getHelpText() {
        return null;
    }

    public View getFooterView() {
        // getView is null before onCreateView and after the view is destroyed, hence the check.
        View root = getView();
        if (root != null) {
            return root.findViewById(R.id.footer);
        } else {
            return null;
        }
    }

    public ImageView getDoorbellImageView() {
        View root = getView();
        if (root != null) {
            return root.findViewById(R.id.image_doorbell);
        } else {
            return null;
        }
    }
}
