package app.util2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norlenex.nubo.R;

import java.util.regex.Pattern;

/**
 * Checks the text of an input field by its type and draws the result on the field's views: the
 * underline and tag icon turn red and the error text shows when the input is invalid. The error
 * view keeps the text the screen gave it unless a message is passed in.
 */
public final class FieldValidator {

    public enum FieldType {
        EMAIL_FIELD(1),
        PASSWORD_FIELD(1),
        NAME_FIELD(1),
        PHONE_FIELD(0),
        COMPANY_NAME_FIELD(0),
        WIFI_PASSWORD_FIELD(1),
        NO_VALIDATION_FIELD(0);

        /**
         * Fewest characters the type accepts whatever limits the screen gives.
         */
        private final int minimumLength;

        FieldType(int minimumLength) {
            this.minimumLength = minimumLength;
        }
    }

    /**
     * WPA keys are at most 63 characters.
     */
    private static final int WIFI_PASSWORD_MAX_LENGTH = 63;
    private static final int NAME_MIN_LENGTH = 2;
    private static final int NAME_MAX_LENGTH = 32;

    /**
     * Letters and digits of any script, spaces and - _ . ' ( ) , & +. Characters such as # and /
     * are left out because names end up in file names.
     */
    private static final Pattern NAME_PATTERN = Pattern.compile("[\\p{L}\\p{N} _\\-.'(),&+]+");

    private FieldValidator() {
    }

    /**
     * Checks the field against its type and the length limits, and shows the result on the views.
     * A limit of 0 or less is no limit. An empty field passes only when allowEmpty is set.
     */
    public static boolean validate(Context context, EditText field, ImageView tagIcon, View underline,
                                   TextView errorView, FieldType type, boolean allowEmpty,
                                   int minLength, int maxLength) {
        String text = textOf(field, type);
        boolean valid = text.isEmpty() ? allowEmpty || type == FieldType.NO_VALIDATION_FIELD
                : isValid(type, text, minLength, maxLength);
        showResult(context, valid, tagIcon, underline, errorView);
        return valid;
    }

    /**
     * As above, with an upper length limit only.
     */
    public static boolean validate(Context context, EditText field, ImageView tagIcon, View underline,
                                   TextView errorView, FieldType type, boolean allowEmpty, int maxLength) {
        return validate(context, field, tagIcon, underline, errorView, type, allowEmpty, 0, maxLength);
    }

    /**
     * As above for a field with no tag icon, writing errorText into the error view when the input
     * is invalid.
     */
    public static boolean validate(FieldType type, EditText field, View underline, TextView errorView,
                                   int minLength, int maxLength, String errorText) {
        boolean valid = isValid(type, textOf(field, type), minLength, maxLength);
        if (!valid && errorView != null) {
            errorView.setText(errorText);
        }
        showResult(field.getContext(), valid, null, underline, errorView);
        return valid;
    }

    /**
     * Draws the focus state. Gaining focus highlights the field and hides a shown error; losing it
     * checks a non-empty field and shows either the error or, when given, the check view. An empty
     * field goes back to its plain look.
     */
    public static void validateOnFocus(Context context, boolean hasFocus, FieldType type, ImageView tagIcon,
                                       EditText field, View underline, TextView errorView, View checkView,
                                       int minLength, int maxLength) {
        if (hasFocus) {
            paint(context, R.color.dark, tagIcon, underline);
            setVisible(errorView, false);
            setVisible(checkView, false);
            return;
        }
        String text = textOf(field, type);
        if (text.isEmpty() || type == FieldType.NO_VALIDATION_FIELD) {
            paint(context, R.color.light_gray, tagIcon, underline);
            setVisible(errorView, false);
            return;
        }
        boolean valid = isValid(type, text, minLength, maxLength);
        showResult(context, valid, tagIcon, underline, errorView);
        setVisible(checkView, valid);
    }

    /**
     * As above, with an upper length limit only.
     */
    public static void validateOnFocus(Context context, boolean hasFocus, FieldType type, ImageView tagIcon,
                                       EditText field, View underline, TextView errorView, View checkView,
                                       int maxLength) {
        validateOnFocus(context, hasFocus, type, tagIcon, field, underline, errorView, checkView, 0, maxLength);
    }

    /**
     * True when the name holds only the characters names may have.
     */
    public static boolean isValidName(String name) {
        return name != null && NAME_PATTERN.matcher(name).matches();
    }

    /**
     * Throws IllegalArgumentException, with the message to show, when the name is too short, too
     * long or has characters names may not have.
     */
    public static void validateName(Context context, String name) {
        String trimmed = name == null ? "" : name.trim();
        if (trimmed.length() < NAME_MIN_LENGTH || trimmed.length() > NAME_MAX_LENGTH) {
            throw new IllegalArgumentException(context.getString(R.string.CameraNameError));
        }
        if (!isValidName(trimmed)) {
            throw new IllegalArgumentException(context.getString(R.string.CameraNameSpecialCharactersError));
        }
    }

    public static void showErrorUnderline(View underline) {
        paint(underline.getContext(), R.color.red, null, underline);
    }

    public static void resetUnderline(View underline) {
        paint(underline.getContext(), R.color.light_gray, null, underline);
    }

    public static void showFieldError(Context context, View underline, TextView errorView, String message) {
        paint(context, R.color.red, null, underline);
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }

    public static void clearFieldError(View underline, TextView errorView) {
        resetUnderline(underline);
        errorView.setVisibility(View.GONE);
    }

    private static boolean isValid(FieldType type, String text, int minLength, int maxLength) {
        if (type == FieldType.NO_VALIDATION_FIELD) {
            return true;
        }
        int length = text.length();
        if (length < Math.max(minLength, type.minimumLength) || (maxLength > 0 && length > maxLength)) {
            return false;
        }
        switch (type) {
            case EMAIL_FIELD:
                return Patterns.EMAIL_ADDRESS.matcher(text).matches();
            case PHONE_FIELD:
                return text.isEmpty() || Patterns.PHONE.matcher(text).matches();
            case WIFI_PASSWORD_FIELD:
                return length <= WIFI_PASSWORD_MAX_LENGTH;
            default:
                return true;
        }
    }

    /**
     * Passwords are taken as typed; other fields without the spaces around them.
     */
    private static String textOf(EditText field, FieldType type) {
        CharSequence text = field.getText();
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        boolean password = type == FieldType.PASSWORD_FIELD || type == FieldType.WIFI_PASSWORD_FIELD;
        return password ? text.toString() : text.toString().trim();
    }

    private static void showResult(Context context, boolean valid, ImageView tagIcon, View underline, TextView errorView) {
        paint(context, valid ? R.color.light_gray : R.color.red, tagIcon, underline);
        setVisible(errorView, !valid);
    }

    private static void paint(Context context, int colorRes, ImageView tagIcon, View underline) {
        int color = ContextCompat.getColor(context, colorRes);
        if (underline != null) {
            underline.setBackgroundColor(color);
        }
        if (tagIcon != null) {
            if (colorRes == R.color.light_gray) {
                tagIcon.clearColorFilter();
            } else {
                tagIcon.setColorFilter(color);
            }
        }
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
