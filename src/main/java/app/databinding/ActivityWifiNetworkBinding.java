/*
 * This binding maps the Wi-Fi network screen's view tree into a 12-slot array, passes the typed
 * views to WifiListBinding and wires in one included item_wifi_network row as a child binding. A
 * long of dirty flags tracks pending work. A reported change in the row sets bit 0x1, and
 * invalidateAll sets bit 0x2. hasPendingBindings checks this flag word first and then the row.
 * executeBindings clears the flags and flushes the row, and the row also gets the same lifecycle
 * owner.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.customview.PullDownRelativeLayout;

public class ActivityWifiNetworkBinding extends WifiListBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // View slot 1, the pull-down layout, holds the include, and the included row's binding lands
    // in slot 2.
    sIncludes = new ViewDataBinding.IncludedLayouts(12);
    sIncludes.setIncludes(1, 
    new String[] {"item_wifi_network"}, new int[] {2}, new int[] {R.layout.item_wifi_network});
    // Views that have ids are found by id and placed in slots 3 to 11.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar, 3);
    sViewsWithIds.put(R.id.ic_back_arrow, 4);
    sViewsWithIds.put(R.id.toolbar_title, 5);
    sViewsWithIds.put(R.id.ic_loading, 6);
    sViewsWithIds.put(R.id.switch_enable, 7);
    sViewsWithIds.put(R.id.text_current_network_label, 8);
    sViewsWithIds.put(R.id.text_choose_network_label, 9);
    sViewsWithIds.put(R.id.text_message, 10);
    sViewsWithIds.put(R.id.recycler_networks, 11);
  }
  // views
  @NonNull
  private final ConstraintLayout container;

  /**
   * mapBindings walks the root and returns a 12-entry array whose slot 0 is the root container.
   */
  public ActivityWifiNetworkBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }
  private ActivityWifiNetworkBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The local field count of 1 makes the included row observed field 0, as onFieldChange
    // expects. Array slots are matched to the parent's parameter order, so reordering either side
    // breaks the casts.
    super(bindingComponent, root, 1
        , (ImageView) bindings[4]
        , (ImageView) bindings[6]
        , (PullDownRelativeLayout) bindings[1]
        , (RecyclerView) bindings[11]
        , (ItemWifiNetworkBinding) bindings[2]
        , (SwitchCompat) bindings[7]
        , (TextView) bindings[9]
        , (TextView) bindings[8]
        , (TextView) bindings[10]
        , (ConstraintLayout) bindings[3]
        , (TextView) bindings[5]
        );
    this.layoutPullDownToRefresh.setTag(null);
    this.container = (ConstraintLayout) bindings[0];
    this.container.setTag(null);
    // Registers the row as a child, so rebinds it requests are run through this binding.
    setContainedBinding(rowCurrentNetwork);
    setRootTag(root);
    // Sets bit 0x2 and schedules the first bind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The flags are overwritten rather than ORed, which drops a pending 0x1, since a full
        // rebind covers the row as well.
        mDirtyFlags = 0x2L;
    }
    // The row keeps its own flags, so it must be invalidated separately.
    rowCurrentNetwork.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // A clean parent with a dirty row still counts as pending.
    if (rowCurrentNetwork.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return true;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeRowCurrentNetwork((ItemWifiNetworkBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeRowCurrentNetwork(ItemWifiNetworkBinding RowCurrentNetwork, int fieldId) {
    // Only field id 0 marks the row dirty. Any other id returns false, so no rebind is requested.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    rowCurrentNetwork.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
    // This binding has no expressions of its own to evaluate, so only the row's pending bindings
    // run.
    ViewDataBinding.executeBindingsOn(rowCurrentNetwork);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): rowCurrentNetwork
      flag 1 (0x2L): null
    flag mapping end*/
}
