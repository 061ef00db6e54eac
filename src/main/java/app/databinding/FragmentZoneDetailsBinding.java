/*
 * Binds the zone details layout, whose root card includes an offline indicator layout held as a
 * nested binding. The constructor maps seven slots, passes the nested binding and five views to
 * the superclass, registers the nested binding as contained and requests a first rebind.
 * Invalidation, pending checks, the lifecycle owner and executeBindings are all passed on to the
 * nested binding. A change it reports as local field 0 sets bit 0x1 here.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.norlenex.nubo.R;

public class FragmentZoneDetailsBinding extends FragmentSettingsBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes;

  static {
    // The size 7 matches the slot count given to mapBindings. setIncludes records that the view in
    // slot 0, the root, includes layout_offline_indicator, whose binding is stored in slot 1.
    includes = new ViewDataBinding.IncludedLayouts(7);
    includes.setIncludes(0, new String[] {"layout_offline_indicator"}, new int[] {1}, new int[] {R.layout.layout_offline_indicator});
  }

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Numbering starts at 2 because the root holds slot 0 and the included layout holds slot 1.
    sViewsWithIds.put(R.id.scroll_view, 2);
    sViewsWithIds.put(R.id.zone_image_view, 3);
    sViewsWithIds.put(R.id.zone_name_input_layout, 4);
    sViewsWithIds.put(R.id.zone_name_view, 5);
    sViewsWithIds.put(R.id.recycler_view, 6);
  }

  @NonNull
  private final CardView mboundView0;

  private long mDirtyFlags = -1L;

  public FragmentZoneDetailsBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includes, sViewsWithIds));
  }
  private FragmentZoneDetailsBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The 1 is the local field count. The included binding is watched as local field 0, which is
    // how its changes reach onFieldChange.
    super(bindingComponent, root, 1
        , (LayoutOfflineIndicatorBinding) bindings[1]
        , (androidx.recyclerview.widget.RecyclerView) bindings[6]
        , (android.widget.ScrollView) bindings[2]
        , (android.widget.ImageView) bindings[3]
        , (com.google.android.material.textfield.TextInputLayout) bindings[4]
        , (com.norlenex.nubo.feature.common.widgets.LightColorEditText) bindings[5]
        );
    this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
    this.mboundView0.setTag(null);
    // Makes the nested binding route its rebind requests through this binding instead of
    // scheduling its own.
    setContainedBinding(this.offlineIndicator);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x2 stands for full invalidation, and bit 0x1 is kept for changes reported by the
        // offline indicator.
        mDirtyFlags = 0x2L;
    }
    // Invalidating the child too means its views are refreshed in the same pass as this binding's.
    offlineIndicator.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Work pending inside the included layout counts as pending here, because executeBindings
    // below is what runs it.
    if (offlineIndicator.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // The child gets the same owner, so its deferred rebinds follow the same lifecycle as this
    // binding's.
    offlineIndicator.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Local field 0 is the only one registered, and it is the offline indicator binding.
        return onChangeOfflineIndicator((LayoutOfflineIndicatorBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeOfflineIndicator(
      LayoutOfflineIndicatorBinding OfflineIndicator,
      int fieldId) {
    switch (fieldId) {
      // Field id 0 reports a change to the observed object as a whole. Any other field id is
      // ignored and returns false.
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
    // Clears this binding's flags first, then runs the child's pending bindings.
    executeBindingsOn(offlineIndicator);
  }
}
