/*
 * Concrete binding for the account settings screen, a ConstraintLayout root with 21 id-mapped
 * views that are listed in the table below. The constructor maps 22 slots and passes 21 of them to
 * ActivityAccountSettingsBinding in that class's parameter order. It keeps slot 0, the root, in a
 * private field, clears its tag, registers the root and marks itself dirty. There are no
 * variables, includes or watched fields. dirtyFlags is the only state and is guarded by
 * synchronized(this).
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;

public class SettingsBinding extends ActivityAccountSettingsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIds;
    static {
        // Slot numbers must stay unique and below 22, the count passed to mapBindings.
        viewIds = new SparseIntArray();
        viewIds.put(R.id.guideline_toolbar, 1);
        viewIds.put(R.id.toolbar_title_view, 2);
        viewIds.put(R.id.back_view, 3);
        viewIds.put(R.id.container_root, 4);
        viewIds.put(R.id.text_support_title, 5);
        viewIds.put(R.id.row_helpdesk, 6);
        viewIds.put(R.id.text_helpdesk_description, 7);
        viewIds.put(R.id.text_notification_settings_title, 8);
        viewIds.put(R.id.row_push_notifications, 9);
        viewIds.put(R.id.text_account_settings_title, 10);
        viewIds.put(R.id.container_account_settings, 11);
        viewIds.put(R.id.row_change_password, 12);
        viewIds.put(R.id.row_change_email, 13);
        viewIds.put(R.id.row_personal_details, 14);
        viewIds.put(R.id.about_view, 15);
        viewIds.put(R.id.container_about, 16);
        viewIds.put(R.id.row_help, 17);
        viewIds.put(R.id.row_terms, 18);
        viewIds.put(R.id.row_version, 19);
        viewIds.put(R.id.row_fingerprint_auth, 20);
        viewIds.put(R.id.btn_logout, 21);
    }
    /**
     * The root is stored here rather than passed to the superclass, which receives only slots 1 to
     * 21.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * dirtyFlags starts with every bit set (-1) until invalidateAll in the constructor sets it to
     * 1.
     */
    private long dirtyFlags = -1L;

    public SettingsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // A count of 22 gives indices 0 to 21, and 21 is btn_logout, the highest slot.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 22, includes, viewIds));
    }
    private SettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass parameter order, not slot order. For example, the first
        // argument is about_view from slot 15, and the last is toolbar_title_view from slot 2.
        // Reordering them would hand views to the wrong fields or throw ClassCastException.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[15]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.TextView) bindings[21]
                , (android.widget.LinearLayout) bindings[16]
                , (android.widget.LinearLayout) bindings[11]
                , (android.widget.LinearLayout) bindings[4]
                , (androidx.constraintlayout.widget.Guideline) bindings[1]
                , (com.norlenex.nubo.feature.common.button.settings.SettingsButton) bindings[13]
                , (com.norlenex.nubo.feature.common.button.settings.SettingsButton) bindings[12]
                , (com.norlenex.nubo.feature.common.button.settings.SettingsButton) bindings[20]
                , (com.norlenex.nubo.feature.common.button.settings.SettingsButton) bindings[17]
                , (com.norlenex.nubo.feature.common.button.settings.SettingsButton) bindings[6]
                , (com.norlenex.nubo.feature.common.button.settings.SettingsButton) bindings[14]
                , (com.norlenex.nubo.feature.common.button.settings.SettingsButton) bindings[9]
                , (com.norlenex.nubo.feature.common.button.settings.SettingsButton) bindings[18]
                , (com.norlenex.nubo.feature.common.button.settings.SettingsButton) bindings[19]
                , (android.widget.TextView) bindings[10]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[2]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root's tag is dropped once mapping is done. setRootTag then attaches this binding to
        // the root.
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Sets only bit 0; hasPendingBindings() then stays true until executeBindings() clears the flags.
            dirtyFlags = 0x1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Every variable id returns true, though nothing is kept.
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 there are no watched fields, so this always returns false.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // This only resets the flags, since no expressions exist to evaluate.
            this.dirtyFlags = 0;
        }
    }
}
