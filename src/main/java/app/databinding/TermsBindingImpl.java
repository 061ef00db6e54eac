/*
 * Binds the terms screen layout, which includes layout_purple_corners and keeps that included
 * layout's binding as a child. The views are mapped once into a seven-slot array. Invalidating,
 * checking for pending work, setting the lifecycle owner and executing are each forwarded to the
 * child, so the included part stays in step with its parent. The parent itself has no variables or
 * expressions.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.button.LoadingButtonView;
import com.norlenex.nubo.feature.common.webview.ObservableWebView;

public class TermsBindingImpl extends TermsAndConditionsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        // The view in slot 0 includes layout_purple_corners, whose binding goes in slot 1; the
        // size 7 matches the slot count passed to mapBindings.
        sIncludes.setIncludes(0, new String[]{"layout_purple_corners"}, new int[]{1}, new int[]{R.layout.layout_purple_corners});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar_title, 2);
        sViewsWithIds.put(androidx.media.R.id.title, 3);
        sViewsWithIds.put(R.id.terms_web_view, 4);
        sViewsWithIds.put(R.id.loading_button_view, 5);
        sViewsWithIds.put(R.id.more_terms, 6);
    }

    @Nullable
    private final LayoutPurpleCornersBinding mboundView1;
    private long mDirtyFlags = -1L;
    public TermsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private TermsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[0]
            , (LoadingButtonView) bindings[5]
            , (TextView) bindings[6]
            , (ObservableWebView) bindings[4]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            );
        // Slot 0 is the root, exposed by the base as activityTermsAndConditions, and its mapping
        // tag is cleared here.
        this.activityTermsAndConditions.setTag(null);
        this.mboundView1 = (LayoutPurpleCornersBinding) bindings[1];
        // Makes this binding the child's container, so the child's rebind requests go through this
        // parent instead of being scheduled on their own.
        setContainedBinding(this.mboundView1);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        mboundView1.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts even when the parent mask is zero.
        if (mboundView1.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included layout observes under the same owner.
        mboundView1.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;

        return variableSet;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs the child's pending bindings inside this pass, after the parent mask is cleared.
        executeBindingsOn(mboundView1);
    }
}
