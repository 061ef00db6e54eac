/*
 * Base binding for the remove-camera-password screen. It exposes eight views as final fields: a
 * back image, a loading continue button, a password edit field inside a TextInputLayout, two
 * texts, an image and a background view. It declares no bindable variables. The constructor copies
 * each view into its field in parameter order. The static inflate overloads pass the default
 * component down to inflateInternal with R.layout.activity_remove_camera_password, and bind wraps
 * a view already inflated from that layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.widgets.LightColorEditText;

/**
 * Class for creating ActivityRemoveCameraPassword binding
 */

public abstract class RemoveCameraPasswordBinding extends ViewDataBinding {

    @NonNull
    public final ImageView backView;
    @NonNull
    public final com.norlenex.nubo.feature.common.button.LoadingButtonView continueButton;
    /**
     * Filled from the constructor's imageView parameter, so the field name differs from the
     * argument that feeds it.
     */
    @NonNull
    public final ImageView imageView2;
    @NonNull
    public final LightColorEditText passwordEditText;
    /**
     * Holds the TextInputLayout that wraps passwordEditText; both are separate fields, so code may
     * address either one.
     */
    @NonNull
    public final TextInputLayout passwordTextInputLayout;
    @NonNull
    public final TextView textView;
    @NonNull
    public final TextView title;
    @NonNull
    public final View whiteBackgroundView;

    /**
     * A subclass must supply the views in this order; the third argument lands in imageView2.
     */
    public RemoveCameraPasswordBinding(Object component, View root, int localFieldCount,
                                          ImageView backView, com.norlenex.nubo.feature.common.button.LoadingButtonView continueButton,
                                          ImageView imageView, LightColorEditText passwordEditText, TextInputLayout passwordTextInputLayout,
                                          TextView textView, TextView title, View whiteBackgroundView) {
        super(component, root, localFieldCount);
        this.backView = backView;
        this.continueButton = continueButton;
        this.imageView2 = imageView;
        this.passwordEditText = passwordEditText;
        this.passwordTextInputLayout = passwordTextInputLayout;
        this.textView = textView;
        this.title = title;
        this.whiteBackgroundView = whiteBackgroundView;
    }

    @NonNull
    public static RemoveCameraPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        // Forwards with the default component to the overload that inflates with no parent and
        // attachToRoot false.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RemoveCameraPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot true adds the view to root at once; false uses root only for layout params.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static RemoveCameraPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot
            , @Nullable Object component) {
        // The cast is valid because inflateInternal builds the binding registered for this layout
        // id.
        return (RemoveCameraPasswordBinding)inflateInternal(inflater, R.layout.activity_remove_camera_password, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static RemoveCameraPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (RemoveCameraPasswordBinding)ViewDataBinding.<RemoveCameraPasswordBinding>inflateInternal(inflater, R.layout.activity_remove_camera_password, null, false, component);
    }

    /**
     * Binds an already inflated view, adding only the default component.
     */
    public static RemoveCameraPasswordBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static RemoveCameraPasswordBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id lets the library pick the binding for this view before the cast.
        return (RemoveCameraPasswordBinding)bind(component, view, R.layout.activity_remove_camera_password);
    }
}
