/*
 * Collects a camera name on the setup flow. The next button and the keyboard's done action both
 * lead to onClick, which validates the field with the same length limits used for focus feedback
 * and, on success, stores the name on SetupActivity and passes 30 to the navigator's
 * setButtonVisible. A global layout listener compares the visible window frame with the root
 * height to detect the on-screen keyboard, raising the bottom flipper while it is shown and
 * restoring it when it hides. The keyboardVisible flag makes each change act once, and onDestroy
 * removes the layout listener again.
 */
package app.onboarding.screen;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.setup.SetupActivity;

import app.setup.screen.ScreenCallbacks;
import app.setup.screen.ScreenNavigator;
import app.util2.FieldValidator;
import app.util2.KeyboardUtils;

public class NameScreen implements ScreenCallbacks, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    private Context context;
    private ScreenNavigator screenChanger;
    private View rootView;
    private View nextButton;
    private ImageView tagImage;
    private View underline;
    private ImageView checkImage;
    private TextView messageText;
    private EditText nameField;
    private View flipperBottom;
    private ScrollView scrollView;
    /**
     * Last keyboard state seen by onGlobalLayout; it starts false and changes only when the
     * detected state flips.
     */
    private boolean keyboardVisible;

    public NameScreen(Context context, View setupNameView, ScreenNavigator screenChanger) {
        this.context = context;
        this.screenChanger = screenChanger;
        rootView = setupNameView;
        bindViews();
        bindListeners();
    }

    private void resetFlipper() {
        flipperBottom.setTranslationY(0);
        // Puts the flipper back at its layout position and scrolls to the bottom once the keyboard
        // is gone.
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    private void raiseFlipper() {
        // Half the measured height: a 400 px flipper moves up by 200 px.
        int height = flipperBottom.getMeasuredHeight() / 2;
        flipperBottom.setTranslationY(-height);
    }

    public void bindViews() {
        nameField = rootView.findViewById(R.id.activity_setup_name_nubo_field);
        nameField.clearFocus();
        nameField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // This second call replaces the input type set just above, leaving plain text with
        // capitalised words and no suggestions.
        nameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        nextButton = rootView.findViewById(R.id.activity_setup_name_nubo_button);
        tagImage = rootView.findViewById(R.id.activity_setup_name_nubo_tag);
        underline = rootView.findViewById(R.id.activity_setup_name_nubo_underline);
        messageText = rootView.findViewById(R.id.activity_setup_name_nubo_message);
        checkImage = rootView.findViewById(R.id.activity_setup_name_nubo_check);
        flipperBottom = rootView.findViewById(R.id.id_setup_flipper_bottom);
        scrollView = rootView.findViewById(R.id.activity_setup_scroll_view);
    }

    @Override
    public void onClick(View v) {
        // The activity's own layout-listener registration also makes this screen the button's
        // click handler, so the id is checked before acting.
        if (v.getId() == R.id.activity_setup_name_nubo_button) {
            KeyboardUtils.hideKeyboard(context);
            // The 2 and 32 passed here must match the ones in validateOnFocus so focus feedback
            // and submit agree.
            if (FieldValidator.validate(
                    context,
                    nameField,
                    checkImage,
                    underline,
                    messageText,
                    FieldValidator.FieldType.NAME_FIELD,
                    false,
                    2,
                    32)
            ) {
                ((SetupActivity) context).setCameraName(nameField.getText().toString());
                screenChanger.setButtonVisible(30);
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int screenHeight = rootView.getRootView().getHeight();
        // Height hidden from the visible window frame, taken to be the keyboard.
        int keypadHeight = screenHeight - (r.bottom - r.top);

        // keyboard is treated as shown when it covers more than a quarter of the screen
        if (keypadHeight > screenHeight / 4) {
            if (!keyboardVisible) {
                keyboardVisible = true;
                KeyboardUtils.setKeyboardVisible(true, scrollView);
                // Posted so the flipper is raised after the current layout pass has finished
                // measuring it.
                flipperBottom.post(() -> raiseFlipper());
            }
        } else if (keyboardVisible) {
            keyboardVisible = false;
            scrollView.post(() -> resetFlipper());
            KeyboardUtils.setKeyboardVisible(false, scrollView);
        }
    }

    public void bindListeners() {
        nextButton.setOnClickListener(this);

        nameField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Uses v.hasFocus() rather than the hasFocus argument; for the focused field both
                // give the same value.
                FieldValidator.validateOnFocus(
                        context,
                        v.hasFocus(),
                        FieldValidator.FieldType.NAME_FIELD,
                        tagImage,
                        nameField,
                        underline,
                        messageText,
                        checkImage,
                        2,
                        32
                );
            }
        });
        nameField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    KeyboardUtils.hideKeyboard(context);
                    // Routes the keyboard's done action through the same validation and navigation
                    // as tapping the next button.
                    nextButton.callOnClick();
                }
                // Returning false leaves the editor action to the default handling as well.
                return false;
            }
        });

        ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(this);
    }

    @Override
    public void onDestroy() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onShow() {

    }
}
