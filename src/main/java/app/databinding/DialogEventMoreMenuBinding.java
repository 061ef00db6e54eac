/*
 * Provides typed handles on the three text views of dialog_event_more_menu, and static factories
 * that inflate the layout or bind to an existing view of it. Overloads without a component
 * argument fetch DataBindingUtil's default component and delegate to the deprecated overloads.
 * Those give the layout id to ViewDataBinding and cast the binding it returns.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;

/**
 * Abstract; a subclass maps the inflated views and passes them to the constructor.
 */
public abstract class DialogEventMoreMenuBinding extends ViewDataBinding {
    @NonNull
    public final TextView deleteView;

    @NonNull
    public final TextView downloadView;

    @NonNull
    public final TextView shareView;

    /**
     * All three views are TextViews, so passing them in the wrong order would still compile; the
     * expected order is delete, download, share.
     */
    public DialogEventMoreMenuBinding(Object component, View root, int localFieldCount, TextView deleteView, TextView downloadView, TextView shareView) {
        super(component, root, localFieldCount);
        this.deleteView = deleteView;
        this.downloadView = downloadView;
        this.shareView = shareView;
    }

    @NonNull
    public static DialogEventMoreMenuBinding inflate(@NonNull LayoutInflater inflater) {
        // Leads to inflateInternal with a null parent and attachToRoot false.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     */
    @Deprecated
    @NonNull
    public static DialogEventMoreMenuBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ((DialogEventMoreMenuBinding)ViewDataBinding.inflateInternal(inflater, R.layout.dialog_event_more_menu, null, false, component));
    }

    @NonNull
    public static DialogEventMoreMenuBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // root may be null, in which case the inflated root gets no layout parameters from a
        // parent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     */
    @Deprecated
    @NonNull
    public static DialogEventMoreMenuBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ((DialogEventMoreMenuBinding)ViewDataBinding.inflateInternal(inflater, R.layout.dialog_event_more_menu, root, attachToRoot, component));
    }

    public static DialogEventMoreMenuBinding bind(@NonNull View view) {
        // Wraps a view already inflated from dialog_event_more_menu instead of inflating a new
        // tree.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     */
    @Deprecated
    public static DialogEventMoreMenuBinding bind(@NonNull View view, @Nullable Object component) {
        return ((DialogEventMoreMenuBinding)bind(component, view, R.layout.dialog_event_more_menu));
    }
}
