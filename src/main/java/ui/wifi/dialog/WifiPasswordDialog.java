/*
 * Dialog that asks for the password of one WifiStatus and passes a validated password to a
 * PasswordListener. The constructor inflates the layout, wires the views in initViews, then makes
 * the window resize for the keyboard and dims what lies behind it by half. A tap on Connect, or
 * Done on the keyboard (which clicks that button), runs submitPassword. It hides the keyboard and
 * checks the field with FieldValidator, and only on success calls the listener and dismisses. The
 * eye icon toggles how the password is shown, and a touch above the root view closes the dialog.
 */
package ui.wifi.dialog;

import android.content.Context;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlenex.nubo.R;
import com.norlenex.nubo.data.model.WifiStatus;

import app.ui.button.LoadingButton;
import app.util2.FieldValidator;
import app.util2.PasswordVisibilityToggle;

public class WifiPasswordDialog extends WifiDialogBase implements View.OnClickListener {

    private EditText passwordField;
    private ImageView tagIcon;
    private View underlineView;
    private TextView errorView;
    private ImageView eyeIcon;
    private TextView titleView;
    private View rootView;
    private LoadingButton purpleButton;

    private Context context;
    private WifiStatus wifiStatus;
    private PasswordListener listener;

    public WifiPasswordDialog(Context context,
                              WifiStatus wifiStatus,
                              PasswordListener listener
    ) {
        super(context);
        setContentView(R.layout.dialog_wifi_password);

        this.context = context;
        this.wifiStatus = wifiStatus;
        this.listener = listener;

        // initViews must run after setContentView, because findViewById searches the inflated
        // layout. It must also run after wifiStatus is assigned, because it reads the SSID for the
        // title.
        initViews();

        // With resize mode the window shrinks above the soft keyboard instead of being covered by
        // it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.5f;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void submitPassword() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // If the input method service or a focused view is missing, the dialog closes without
        // validating or calling the listener, so the typed password is dropped.
        if (imm == null) {
            dismiss();
            return;
        }

        View focusedView = getCurrentFocus();
        if (focusedView == null) {
            dismiss();
            return;
        }

        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);

        // Clearing focus fires onPasswordFocusChanged with hasFocus false before the full
        // validation below runs.
        passwordField.clearFocus();
        // Validate password
        if (FieldValidator.validate(context, passwordField, tagIcon,
                underlineView, errorView, FieldValidator.FieldType.WIFI_PASSWORD_FIELD, false, 0, 0)) {
            String password = passwordField.getText().toString();
            listener.onPasswordEntered(password);
            dismiss();
        }
    }

    private void onPasswordFocusChanged(View passwordEditText, boolean hasFocus) {
        // The error text is reset to the current-password prompt on every focus change, gained or
        // lost, before validateOnFocus receives the views.
        errorView.setText(context.getString(R.string.PleaseEnterCurrentPassword));
        FieldValidator.validateOnFocus(context, hasFocus, FieldValidator.FieldType.WIFI_PASSWORD_FIELD,
                tagIcon, passwordField, underlineView, errorView, null, 0, 0);
    }

    /**
     * Done is turned into a click on the Connect button, so both paths go through onClick.
     * Returning false lets the editor's default handling go on.
     */
    private boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_DONE) {
            purpleButton.click();
        }
        return false;
    }

    @Override
    public WifiStatus getWifiStatus() {
        return wifiStatus;
    }

    public interface PasswordListener {
        void onPasswordEntered(String password);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch whose Y is smaller than rootView.getY() dismisses the dialog, and the event is
        // still dispatched afterwards.
        if (ev.getY() < rootView.getY()) {
            this.dismiss();
        }
        return super.dispatchTouchEvent(ev);
    }

    public void initViews() {
        passwordField                   = findViewById(R.id.wifi_password_edit_text);
        tagIcon                         = findViewById(R.id.wifi_password_tag);
        underlineView                   = findViewById(R.id.dialog_wifi_password_underline);
        errorView                       = findViewById(R.id.dialog_wifi_password_error);
        eyeIcon                         = findViewById(R.id.wifi_password_eye);

        titleView = findViewById(R.id.wifi_password_title);
        titleView.setText(wifiStatus.getSsid());

        rootView = findViewById(R.id.wifi_password_root_view);

        // The listener is set on the LoadingButton that wraps the container, while onClick expects
        // these clicks to carry the id layout_purple_button_view.
        purpleButton = new LoadingButton(findViewById(R.id.layout_purple_button_container));
        purpleButton.setOnClickListener(this);
        purpleButton.setText(context.getString(R.string.Connect));

        passwordField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The input type is plain text with no suggestions and the password variation. The
        // transformation method masks the characters as they are typed.
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());

        passwordField.setOnFocusChangeListener((v, hasFocus) -> onPasswordFocusChanged(v, hasFocus));
        passwordField.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));

        eyeIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other id are ignored.
        switch (v.getId()) {
            case R.id.layout_purple_button_view:
                submitPassword();
                break;

            case R.id.wifi_password_eye:
                PasswordVisibilityToggle.togglePasswordVisibility(getContext(), passwordField, eyeIcon);
                break;
        }
    }
}
