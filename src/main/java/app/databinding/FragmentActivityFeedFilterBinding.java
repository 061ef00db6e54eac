/*
 * Declares typed access to the views of the activity-feed filter layout, plus the static entry
 * points that create or attach a binding for it. The constructor receives views already resolved
 * by a subclass and stores them in public final fields. The two plain inflate overloads and the
 * one-argument bind fill in the default binding component. They delegate to the deprecated
 * overloads that take an explicit component, which pass R.layout.fragment_activity_feed_filter to
 * the ViewDataBinding helpers.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norlenex.nubo.R;

public abstract class FragmentActivityFeedFilterBinding extends ViewDataBinding {
  @NonNull
  public final Guideline guidelineHeader;

  @NonNull
  public final ImageView icClose;

  @NonNull
  public final RecyclerView recyclerCameras;

  @NonNull
  public final RecyclerView recyclerEventTypes;

  @NonNull
  public final TextView textCamerasTitle;

  @NonNull
  public final TextView textClearAll;

  @NonNull
  public final TextView textEventTypesTitle;

  /**
   * _localFieldCount is passed straight to ViewDataBinding. The subclass decides both the count
   * and which view arrives in each parameter.
   */
  public FragmentActivityFeedFilterBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Guideline guidelineHeader, ImageView icClose,
      RecyclerView recyclerCameras, RecyclerView recyclerEventTypes, TextView textCamerasTitle,
      TextView textClearAll, TextView textEventTypesTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guidelineHeader = guidelineHeader;
    this.icClose = icClose;
    this.recyclerCameras = recyclerCameras;
    this.recyclerEventTypes = recyclerEventTypes;
    this.textCamerasTitle = textCamerasTitle;
    this.textClearAll = textClearAll;
    this.textEventTypesTitle = textEventTypesTitle;
  }

  @NonNull
  public static FragmentActivityFeedFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Chains to the two-argument form, which inflates with no parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentActivityFeedFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentActivityFeedFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated tree is added to root. With a null root, nothing can be
    // attached and the tree is returned standalone.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_activity_feed_filter, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentActivityFeedFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Equivalent to the four-argument form with a null parent and attachToRoot false.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_activity_feed_filter, null, false, component);
  }

  public static FragmentActivityFeedFilterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentActivityFeedFilterBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Works on a view that is already inflated instead of inflating one, and casts the result to
    // this type.
    return (FragmentActivityFeedFilterBinding)ViewDataBinding.bind(component, view, R.layout.fragment_activity_feed_filter);
  }
}
