/*
 * The first wizard step, which shows an animated GIF and a continue button. Each press emits 0 on
 * a PublishSubject that the host reads through getContinueClicks. The step is retryable but not
 * skippable.
 */
package app.doorbell.wizard2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.norlenex.nubo.R;

import app.setup.wizard.WizardStepFragment;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class DoorbellWizardPlacementFragment extends WizardStepFragment {

    /**
     * A PublishSubject does not replay, so only presses made after the host subscribes are
     * delivered.
     */
    private Subject<Integer> continueClicks = PublishSubject.create();

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doorbell_wizard_placement, container, false);

        // Set image
        ImageView doorbellImage = view.findViewById(R.id.image_doorbell);
        // Glide.with(getActivity()) ties the GIF load to the activity's lifecycle, so it stops
        // when that activity is destroyed.
        Glide.with(getActivity())
                .asGif().load(R.raw.doorbell_blinking)
                .into(doorbellImage);

        view.findViewById(R.id.btn_continue).setOnClickListener(this::onContinueClicked);

        return view;
    }

    private void onContinueClicked(View view) {
        continueClicks.onNext(0);
    }

    public Observable<Integer> getContinueClicks() {
        return continueClicks;
    }

    @Override
    public int getTitleRes() {
        return R.string.PlacementScreen;
    }

    @Override
    public boolean isSkippable() {
        return false;
    }

    @Override
    public boolean isRetryable() {
        return true;
    }

    @Override
    public int getStepIndex() {
        return 0;
    }


}
