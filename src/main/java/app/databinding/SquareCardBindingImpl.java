/*
 * Binds a square card that shows an offline count and label around a center view, sizing them from
 * one boolean, offline. Calling setOffline, or setVariable with id 6, records the value, marks bit
 * 0x1 dirty and asks for a rebind; invalidateAll marks bit 0x2 instead. executeBindings takes and
 * clears the flags under the lock. If either bit is set, it picks dimension resources for the
 * offline or online state and applies the center margin and both text sizes.
 */
package app.databinding;

import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.ui.layout.MarginHelper;
import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.widgets.SquareCardView;

public class SquareCardBindingImpl extends ItemOfflineCamerasThumbnailBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no id table, the views for slots 1–3 are located through their layout tags, which
        // the constructor clears afterwards.
        sViewsWithIds = null;
    }

    // 0x1: offline changed, 0x2: everything invalidated
    private long mDirtyFlags = -1L;
    @NonNull
    private final SquareCardView rootCard;
    public SquareCardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SquareCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.center.setTag(null);
        this.rootCard = (SquareCardView) bindings[0];
        this.rootCard.setTag(null);
        this.textOfflineCount.setTag(null);
        this.textOfflineLabel.setTag(null);
        setRootTag(root);
        // Sets bit 0x2, so the first executeBindings applies sizes for whatever offline holds,
        // even if setOffline was never called.
        invalidateAll();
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
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // A null value fails when it is unboxed for setOffline. Any other id returns false.
        if (6 == variableId) {
            setOffline((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and then zeroing under the lock means a setOffline that arrives during the
            // rest of this method sets a fresh bit and triggers another pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean offline = this.offline;
        float centerViewDimension = 0;
        float offlineCountViewTextSize = 0;
        float offlineLabelViewTextSize = 0;

        // 0x3 covers both the offline-changed bit and the invalidate-all bit. Example: offline
        // true gives text_normal for the count, text_small for the label and a standard_1dp
        // margin; false gives text_big, text_normal and standard_2dp.
        if ((dirtyFlags & 0x3L) != 0) {
            if (offline) {
                dirtyFlags |= 0x8L | 0x20L | 0x80L;
            } else {
                dirtyFlags |= 0x4L | 0x10L | 0x40L;
            }
            Resources offlineCountViewResources = textOfflineCount.getResources();
            offlineCountViewTextSize = offline
                    ? offlineCountViewResources.getDimension(R.dimen.text_normal)
                    : offlineCountViewResources.getDimension(R.dimen.text_big);
            offlineLabelViewTextSize = offline
                    ? textOfflineLabel.getResources().getDimension(R.dimen.text_small)
                    : textOfflineLabel.getResources().getDimension(R.dimen.text_normal);
            Resources centerViewResources;
            int centerViewDimenId;
            if (offline) {
                centerViewResources = center.getResources();
                centerViewDimenId = R.dimen.standard_1dp;
            } else {
                centerViewResources = center.getResources();
                centerViewDimenId = R.dimen.standard_2dp;
            }
            centerViewDimension = centerViewResources.getDimension(centerViewDimenId);
        }
        // Same mask as above, so views are touched only when the values were just computed;
        // otherwise the zero defaults would be applied.
        if ((dirtyFlags & 0x3L) != 0) {
            MarginHelper.applyMargin(this.center, centerViewDimension);
            TextViewBindingAdapter.setTextSize(this.textOfflineCount, offlineCountViewTextSize);
            TextViewBindingAdapter.setTextSize(this.textOfflineLabel, offlineLabelViewTextSize);
        }
    }

    @Override
    public void setOffline(boolean UseCompactText) {
        this.offline = UseCompactText;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

}
