/*
 * Switches an EditText between masked and plain text, using the image view's selected state as the
 * record of which mode is active.
 */
package app.util2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.norlenex.nubo.R;

public class PasswordVisibilityToggle {

    public static void togglePasswordVisibility(Context context, EditText editText, ImageView maskImageView){
        // Selected means the text is shown; each call inverts that state, swaps the tint and sets
        // the matching transformation method.
        if (maskImageView.isSelected()) {
            // Password is visible
            maskImageView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.cool_gray)));
            maskImageView.setSelected(false);
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            // Moves the cursor to the end of the text after the transformation changes.
            editText.setSelection(editText.length());
        } else {
            // Password is hidden
            maskImageView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.light)));
            maskImageView.setSelected(true);
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            editText.setSelection(editText.length());
        }
    }
}
