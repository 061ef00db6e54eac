/*
 * Gives typed access to the walkthrough layout's two text buttons, its ViewPager and its page
 * indicator. The constructor stores views that a subclass has already found. The static bind and
 * inflate overloads reach the library's bind or inflateInternal with the activity_walkthrough
 * layout id, filling in DataBindingUtil's default component when the caller gives none.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.norlenex.nubo.R;
import com.pixelcan.inkpageindicator.InkPageIndicator;

public abstract class ActivityWalkthroughBinding extends ViewDataBinding {
  @NonNull
  public final TextView leftButton;

  @NonNull
  public final TextView rightButton;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final InkPageIndicator viewPagerIndicator;

  /**
   * Each argument is stored unchanged, so a subclass must pass the views in exactly this parameter
   * order.
   */
  public ActivityWalkthroughBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView leftButton, TextView rightButton, ViewPager viewPager,
      InkPageIndicator viewPagerIndicator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftButton = leftButton;
    this.rightButton = rightButton;
    this.viewPager = viewPager;
    this.viewPagerIndicator = viewPagerIndicator;
  }

  public static ActivityWalkthroughBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityWalkthroughBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for an existing view. The cast succeeds only for a view inflated from
    // activity_walkthrough.
    return (ActivityWalkthroughBinding)bind(component, view, R.layout.activity_walkthrough);
  }

  @NonNull
  public static ActivityWalkthroughBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityWalkthroughBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the new view to root. False leaves it detached, with root used only
    // for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityWalkthroughBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityWalkthroughBinding)inflateInternal(inflater, R.layout.activity_walkthrough, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityWalkthroughBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and no attach, the caller must add the returned root view to a hierarchy
    // itself.
    return (ActivityWalkthroughBinding)inflateInternal(inflater, R.layout.activity_walkthrough, null, false, component);
  }
}
