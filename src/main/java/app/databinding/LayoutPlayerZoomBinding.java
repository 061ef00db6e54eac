/*
 * Holds the two zoom icons and the centre view of the player zoom layout. It offers static
 * factories that inflate that layout or bind an existing view of it. Overloads without a component
 * use DataBindingUtil's default and forward to the component-taking versions, which pass the zoom
 * layout id to ViewDataBinding. A concrete subclass passes the three views to the constructor
 * once, and the fields are never reassigned.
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

public abstract class LayoutPlayerZoomBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icZoomIn;

  @NonNull
  public final ImageView icZoomOut;

  @NonNull
  public final View viewCenter;

  /**
   * A subclass passes the views in this order after finding them. _localFieldCount tells the base
   * class how many observed objects to track.
   */
  public LayoutPlayerZoomBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icZoomIn, ImageView icZoomOut, View viewCenter) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icZoomIn = icZoomIn;
    this.icZoomOut = icZoomOut;
    this.viewCenter = viewCenter;
  }

  @NonNull
  public static LayoutPlayerZoomBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the component-only overload, so the view is inflated without a parent and left
    // unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutPlayerZoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPlayerZoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both inflate paths end in inflateInternal with the zoom layout id, which picks the concrete
    // binding class.
    return ViewDataBinding.<LayoutPlayerZoomBinding>inflateInternal(inflater, R.layout.layout_player_zoom, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static LayoutPlayerZoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutPlayerZoomBinding>inflateInternal(inflater, R.layout.layout_player_zoom, null, false, component);
  }

  public static LayoutPlayerZoomBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutPlayerZoomBinding bind(@NonNull View view, @Nullable Object component) {
    // The downcast only holds when the view is the root of the zoom layout.
    return (LayoutPlayerZoomBinding)bind(component, view, R.layout.layout_player_zoom);
  }
}
