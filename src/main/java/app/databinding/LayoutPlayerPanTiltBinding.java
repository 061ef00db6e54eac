/*
 * Holds the four directional pan and tilt image views plus a center view from
 * layout_player_pan_tilt. Static factories inflate or bind that layout, and every one ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind. Overloads without a component fetch
 * DataBindingUtil's default component first. A concrete subclass fills the final fields through
 * the constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;

public abstract class LayoutPlayerPanTiltBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icPanLeft;

  @NonNull
  public final ImageView icPanRight;

  @NonNull
  public final ImageView icTiltDown;

  @NonNull
  public final ImageView icTiltUp;

  @NonNull
  public final View viewCenter;

  /**
   * Views arrive positionally in this order from a subclass. The leading three arguments pass
   * unchanged to ViewDataBinding.
   */
  public LayoutPlayerPanTiltBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icPanLeft, ImageView icPanRight, ImageView icTiltDown, ImageView icTiltUp,
      View viewCenter) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icPanLeft = icPanLeft;
    this.icPanRight = icPanRight;
    this.icTiltDown = icTiltDown;
    this.icTiltUp = icTiltUp;
    this.viewCenter = viewCenter;
  }

  @NonNull
  public static LayoutPlayerPanTiltBinding inflate(@NonNull LayoutInflater inflater) {
    // Adds the default component and forwards, so both inflate forms share the same path.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPlayerPanTiltBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns a detached tree whose root layout_ attributes
    // are not resolved.
    return (LayoutPlayerPanTiltBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_player_pan_tilt, null, false, component);
  }

  @NonNull
  public static LayoutPlayerPanTiltBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Keeps the caller's parent and attach flag; only the default component is added.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPlayerPanTiltBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When root is non-null and attachToRoot is true, the views are attached to root during
    // inflation.
    return (LayoutPlayerPanTiltBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_player_pan_tilt, root, attachToRoot, component);
  }

  public static LayoutPlayerPanTiltBinding bind(@NonNull View view) {
    // Forwards with the default component; the view must already be an inflated
    // layout_player_pan_tilt tree.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutPlayerPanTiltBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps existing views without inflating, casting the base result to this type.
    return (LayoutPlayerPanTiltBinding)ViewDataBinding.bind(component, view, R.layout.layout_player_pan_tilt);
  }
}
