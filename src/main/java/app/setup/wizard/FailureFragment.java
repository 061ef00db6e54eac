/*
 * Step that shows a failure title and message passed through the arguments by newInstance; its
 * confirm button emits 0 on confirmSubject. The title resource the wizard reads through
 * getTitleRes is separate from the displayed title text and comes only from setTitleRes. The step
 * is retryable, not skippable, and reports step index 100.
 */
package app.setup.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norlenex.nubo.R;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class FailureFragment extends WizardStepFragment {

    /**
     * Argument keys; newInstance writes them and onCreate reads them back.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    /**
     * Stays 0 until setTitleRes is called, and getTitleRes returns it unchanged.
     */
    private int titleRes;
    private String titleText;
    private String messageText;
    private PublishSubject<Integer> confirmSubject;

    public FailureFragment() {
        this.confirmSubject = PublishSubject.create();
    }

    private void onConfirmClicked(View view) {
        confirmSubject.onNext(0);
    }

    public static FailureFragment newInstance(String title, String message) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        FailureFragment fragment = new FailureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getTitleRes() {
        return titleRes;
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
        return 100;
    }

    public Observable<Integer> observeConfirm() {
        return confirmSubject;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is read without a null check, so the fragment needs the arguments set by
        // newInstance. Null strings are kept as null and passed to the TextViews.
        titleText = getArguments().getString(ARG_TITLE);
        messageText = getArguments().getString(ARG_MESSAGE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wizard_failure, container, false);

        TextView titleContainer = view.findViewById(R.id.failure_title);
        titleContainer.setText(titleText);
        TextView messageContainer = view.findViewById(R.id.failure_message);
        messageContainer.setText(messageText);

        View confirmButton = view.findViewById(R.id.failure_confirm);
        confirmButton.setOnClickListener(this::onConfirmClicked);
        return view;
    }

    /**
     * Not stored in the arguments, so a recreated fragment reports 0 until this is called again.
     */
    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }
}
