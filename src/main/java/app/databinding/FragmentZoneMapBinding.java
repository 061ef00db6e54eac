/*
 * Binds the fragment_zone_map layout, which includes layout_overlay, to the fields declared in
 * SetAreaFragmentBinding. The constructor maps the view tree once into a 13-slot array and hands
 * slots to the superclass by index. It then registers the overlay binding as a child and schedules
 * a first rebind. Dirty state lives in mDirtyFlags under synchronized(this), and every invalidate,
 * pending check, bind pass and lifecycle change is forwarded to the overlay. This binding has no
 * variables of its own.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.button.LoadingButtonView;

public class FragmentZoneMapBinding extends SetAreaFragmentBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  /**
   * Maps layout ids to slots in the bindings array. Slot 0 is the root and slots 1 and 2 belong to
   * the include, so these ids start at 3.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  // 0x1: the included overlay changed, 0x2: full rebind requested
  private long mDirtyFlags = -1L;

  @NonNull
  private final ConstraintLayout rootLayout;

  static {
    // The size of 13 must match the slot count passed to mapBindings.
    sIncludes = new ViewDataBinding.IncludedLayouts(13);
    // layout_overlay is included into view 1 at binding index 2
    sIncludes.setIncludes(1, new String[] {"layout_overlay"}, new int[] {2}, new int[] {R.layout.layout_overlay});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar, 3);
    sViewsWithIds.put(R.id.ic_back_arrow, 4);
    sViewsWithIds.put(R.id.text_toolbar_title, 5);
    sViewsWithIds.put(R.id.card_map, 6);
    sViewsWithIds.put(R.id.container_card, 7);
    sViewsWithIds.put(R.id.container_map, 8);
    sViewsWithIds.put(R.id.card_search_places, 9);
    sViewsWithIds.put(R.id.img_geofence_area, 10);
    sViewsWithIds.put(R.id.btn_set_area, 11);
    sViewsWithIds.put(R.id.btn_my_location, 12);
  }

  public FragmentZoneMapBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the view tree once and returns the 13-slot array, which the private
    // constructor distributes by index.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }

  private FragmentZoneMapBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 1 means one observed slot, id 0, which onFieldChange routes to
    // onOverlayChanged.
    super(bindingComponent, root, 1
        , (ImageView) bindings[12]
        , (LoadingButtonView) bindings[11]
        , (CardView) bindings[6]
        , (CardView) bindings[9]
        , (FrameLayout) bindings[1]
        , (ConstraintLayout) bindings[7]
        , (FrameLayout) bindings[8]
        , (OverlayLayoutBinding) bindings[2]
        , (ImageView) bindings[4]
        , (View) bindings[10]
        , (TextView) bindings[5]
        , (ConstraintLayout) bindings[3]
        );
    // containerArea (slot 1) hosts the include; clearing its tag removes the marker left for
    // mapping.
    this.containerArea.setTag(null);
    // Makes the overlay a child binding, so it follows this binding's rebinds.
    setContainedBinding(this.containerMapOverlay);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    // Stores this binding on the root view so later lookups from the root find it.
    setRootTag(root);
    // Replaces the -1 start value with 0x2 and schedules the first pass.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    // The overlay keeps separate dirty state, so it must be invalidated on its own.
    containerMapOverlay.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Work is pending while either this binding or the overlay still has dirty bits.
    if (containerMapOverlay.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Holds no variables: it returns true for any id and stores nothing.
    return true;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only local field 0 is tracked; any other id is reported as unchanged.
    switch (localFieldId) {
      case 0 :
        return onOverlayChanged((OverlayLayoutBinding) object, fieldId);
    }
    return false;
  }
  private boolean onOverlayChanged(OverlayLayoutBinding containerMapOverlay, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
            // Sets bit 0x1, so hasPendingBindings stays true until executeBindings clears it.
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
        // Flags are cleared under the lock before the overlay's pending work runs through
        // executeBindingsOn.
        mDirtyFlags = 0;
    }
    executeBindingsOn(containerMapOverlay);
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
      super.setLifecycleOwner(lifecycleOwner);
    // The overlay gets the same owner, so both bindings follow one lifecycle.
    this.containerMapOverlay.setLifecycleOwner(lifecycleOwner);
  }
}
