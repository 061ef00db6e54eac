/*
 * Base fragment for wizard steps. It requires the hosting context to implement
 * WizardFragmentListener and holds that listener only between attach and detach. It also offers
 * lookups of two shared views, which return null before the view exists.
 */
package d.m.a.i.c0.wizard;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.norlenex.nubo.R;

public class WizardFragment extends Fragment {
    public WizardFragmentListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof WizardFragmentListener) {
            listener = (WizardFragmentListener) context;
        } else {
            // Attaching to a host without the listener interface fails immediately.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public View getWhiteBackgroundView() {
        View view = getView();
        return view != null ? view.findViewById(R.id.white_background_view) : null;
    }

    public ImageView getCameraImageView() {
        View view = getView();
        return view != null ? view.findViewById(R.id.camera) : null;
    }
}
