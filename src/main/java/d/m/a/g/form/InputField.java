package d.m.a.g.form;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlenex.nubo.R;

import app.util2.ColorUtils;
import app.util2.FieldValidator;

/**
 * Groups the views associated with an input field.
 */

public class InputField
{
    /**
     * The icon indicating the input type
     */
    private ImageView tagIcon;

    /**
     * The field to enter the text
     */
    private EditText inputField;

    /**
     * The underline indicating the focus and error state
     */
    private View underline;

    /**
     * The error indicator
     */
    private TextView errorView;

    /**
     * The type of the field
     */
    private FieldValidator.FieldType  fieldType;

    /**
     * The minimum allowed input length
     */
    private int minLength;

    /**
     * The maximum allowed input length
     */
    private int maxLength;

    /**
     * The show / hide password indicator for password fields
     */
    private ImageView eyeToggle;

    /**
     * The error shown in case of an invalid input
     */
    private String errorText = "";

    /**
     * Constructs the InputField object.
     * @param tagIcon The tagIcon to be set
     * @param inputField The inputField to be set
     * @param underline The underline to be set
     * @param errorView The errorView to be set
     * @param eyeToggle The eyeToggle to be set
     */
    public InputField( ImageView tagIcon, EditText inputField,
                       View underline,  TextView errorView, ImageView eyeToggle)
    {
        minLength = 0;
        maxLength = Integer.MAX_VALUE;

        this.tagIcon = tagIcon;
        this.inputField = inputField;
        this.underline = underline;
        this.errorView = errorView;
        this.eyeToggle = eyeToggle;
    }

    /**
     * Hooks when text has been edited.
     * @param validateOnFocusLost Flag indicates if the field is validated during and after user exits from it.
     */
    public static void onTextEdited(InputField field,boolean hasFocus, boolean validateOnFocusLost)
    {
        field.updateFocusState( hasFocus, validateOnFocusLost);
    }

    /**
     * Handles clicks on the eye icon.
     * @param view The triggered view
     */
    private  void onEyeClicked(View view )
    {
        togglePasswordVisibility();
    }

    /**
     * Handles focus change.
     * @param view The focused view
     * @param hasFocus Flag indicates if focus gained or lost
     */
    private  void  onFocusChanged(boolean validateOnFocusLost, View view , boolean hasFocus )
    {
        updateFocusState(hasFocus, validateOnFocusLost);
    }

    /**
     * Changes password visibility.
     */
    private void togglePasswordVisibility()
    {
        boolean isSelected = eyeToggle.isSelected();

        inputField.setTransformationMethod(isSelected ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
        inputField.setSelection(inputField.length());
        eyeToggle.setSelected(!isSelected);
    }

    /**
     * Updates views according to focus.
     * @param focused Flag indicates if the field has focus
     * @param validateOnFocusChanged Flag indicates if the field is validate according to the focus change.
     */
    private void updateFocusState(boolean focused, boolean validateOnFocusChanged)
    {
        if(focused)
        {
            int color = ColorUtils.getColor(R.color.light);

            tagIcon.setColorFilter(color);
            underline.setBackgroundColor(color);
            underline.invalidate();

            errorView.setVisibility(View.INVISIBLE);
        }
        else
        {
            tagIcon.clearColorFilter();

            if(validateOnFocusChanged)
                validate();
        }
    }

    /**
     * Returns the trimmed string associated with the underlying field.
     */
    public String getText()
    {
        return inputField.getText().toString().trim();
    }

    /**
     * Configures the field.
     * @param fieldType The type of the field
     * @param doneRunnable The runnable to be executed on the done action or the enter key
     */
    public void configure(FieldValidator.FieldType fieldType, boolean validateOnFocusLost, Runnable doneRunnable)
    {
        this.fieldType = fieldType;

        switch(fieldType)
        {
            case PASSWORD_FIELD:
                tagIcon.setImageResource(R.drawable.pw_input);
                inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                inputField.setTypeface(Typeface.DEFAULT);

                eyeToggle.setVisibility(View.VISIBLE);

                eyeToggle.setOnClickListener( (view) -> onEyeClicked(view) );
                break;

            case EMAIL_FIELD:
                tagIcon.setImageResource(R.drawable.mail_input);
                inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS  );
                break;

            case NAME_FIELD:
                tagIcon.setImageResource(R.drawable.name_input);
                inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                break;

            case PHONE_FIELD:
                tagIcon.setImageResource(R.drawable.ic_contact_phone_tag);
                inputField.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
                
                case COMPANY_NAME_FIELD:
                tagIcon.setImageResource(R.drawable.ic_company_tag);
                inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                break;
        }

        inputField.setOnFocusChangeListener( ( view, hasFocus  ) -> onFocusChanged( validateOnFocusLost, view, hasFocus ));

        // Runs the done runnable on the keyboard done action or the enter key
        inputField.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) ->
        {
            if (actionId == EditorInfo.IME_ACTION_DONE || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
            {
                doneRunnable.run();
            }

            return false;
        });

        inputField.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { onTextEdited(InputField.this,  true, false); }

            @Override
            public void afterTextChanged(Editable s) { }});
    }

    /**
     * Validates the view.
     */
    public boolean validate()
    {
        return FieldValidator.validate(fieldType, inputField,underline, errorView,minLength,maxLength, errorText);
    }

    /**
     * Shows the error text and launches the error indicator feature.
     * @param errorMessage The message to show
     */
    public void showError(String errorMessage)
    {
        errorView.setText(errorMessage);
        errorView.setVisibility(View.VISIBLE);

        FieldValidator.showErrorUnderline(underline);
    }

    /**
     * Sets the length limits and the error text of the input field.
     * @param minimumLength The minimum length of the input
     * @param errorMessage The error message to be shown in case in-correct input
     * @param maxLength The maximum length of the input
     */
    public void setRules(int minimumLength, int maxLength, String errorMessage)
    {
        this.minLength = minimumLength;
        this.maxLength = maxLength;
        this.errorText = errorMessage;
    }
}
