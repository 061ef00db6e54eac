/*
 * An abstract binding for the wizard activity layout that exposes its toolbar buttons, title,
 * toolbar and fragment container as final fields. The constructor stores them, and the static
 * inflate and bind factories resolve R.layout.activity_wizard through ViewDataBinding and cast the
 * result. The overloads without a component pass DataBindingUtil's default component, and the
 * component overloads are marked deprecated.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;

public abstract class WizardActivityBinding extends ViewDataBinding {

    @NonNull
    public final ImageView btnToolbarCancel;

    @NonNull
    public final ImageView btnToolbarGoBack;

    @NonNull
    public final ImageView btnToolbarRefresh;

    /**
     * It is declared as a FrameLayout and has no other use within this class.
     */
    @NonNull
    public final FrameLayout containerWizardFragment;

    @NonNull
    public final TextView labelToolbarTitle;

    @NonNull
    public final RelativeLayout toolbarWizard;

    /**
     * Each view is stored in the field of the same name. The local field count goes to
     * ViewDataBinding unchanged.
     */
    public WizardActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView btnToolbarCancel
        , ImageView btnToolbarGoBack
        , ImageView btnToolbarRefresh
        , FrameLayout containerWizardFragment
        , TextView labelToolbarTitle
        , RelativeLayout toolbarWizard
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnToolbarCancel = btnToolbarCancel;
        this.btnToolbarGoBack = btnToolbarGoBack;
        this.btnToolbarRefresh = btnToolbarRefresh;
        this.containerWizardFragment = containerWizardFragment;
        this.labelToolbarTitle = labelToolbarTitle;
        this.toolbarWizard = toolbarWizard;
    }

    @NonNull
    public static WizardActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component. Attaching to root depends on attachToRoot.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static WizardActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
        boolean attachToRoot, @Nullable Object component) {
        // The result is cast, so activity_wizard has to map to this binding type.
        return (WizardActivityBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_wizard,
            root, attachToRoot, component);
    }

    @NonNull
    public static WizardActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static WizardActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent, so the returned root is not attached.
        return (WizardActivityBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_wizard, null, false, component);
    }

    public static WizardActivityBinding bind(@NonNull View view) {
        // Wraps a view tree that is already inflated, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static WizardActivityBinding bind(@NonNull View view, @Nullable Object component) {
        // The view has to come from R.layout.activity_wizard for the cast to hold.
        return (WizardActivityBinding)ViewDataBinding.bind(component, view, R.layout.activity_wizard);
    }
}
