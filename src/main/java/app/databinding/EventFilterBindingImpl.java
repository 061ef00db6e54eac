/*
 * Binds a filter layout whose views have no expressions. It maps the root card and seven id-named
 * views into a slot array and hands them to the base class, and after that there are no values to
 * push. The dirty mask only tracks whether the first pass is still pending; executeBindings clears
 * it and touches no view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norlenex.nubo.R;

public class EventFilterBindingImpl extends FragmentActivityFeedFilterBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These slot numbers decide which index the constructor casts from; slot 0 is the root
        // card, which has no entry here.
        sViewsWithIds.put(R.id.text_clear_all, 1);
        sViewsWithIds.put(R.id.ic_close, 2);
        sViewsWithIds.put(R.id.guideline_header, 3);
        sViewsWithIds.put(R.id.text_cameras_title, 4);
        sViewsWithIds.put(R.id.recycler_cameras, 5);
        sViewsWithIds.put(R.id.text_event_types_title, 6);
        sViewsWithIds.put(R.id.recycler_event_types, 7);
    }

    @NonNull
    private final CardView mboundView0;
    private long mDirtyFlags = -1L;
    public EventFilterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private EventFilterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, so slot 3 (the guideline) comes first
        // even though slot 1 is mapped first.
        super(bindingComponent, root, 0
            , (Guideline) bindings[3]
            , (ImageView) bindings[2]
            , (RecyclerView) bindings[5]
            , (RecyclerView) bindings[7]
            , (TextView) bindings[4]
            , (TextView) bindings[1]
            , (TextView) bindings[6]
            );
        this.mboundView0 = (CardView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables are declared, so nothing is stored and the result is true for every id.
        boolean variableSet = true;

        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    public void executeBindings() {
        // Clearing the mask is the whole pass, so hasPendingBindings turns false once it has run.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
