/*
 * Holds references to the five views of the fragment_walkthrough_page layout: two plain Views
 * named center and footerStub, an image, a message and a title. Static bind and inflate overloads
 * produce a binding for that layout. The short forms add DataBindingUtil's default component and
 * delegate to the deprecated forms. Those call ViewDataBinding's bind or inflateInternal with
 * R.layout.fragment_walkthrough_page.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;

public abstract class FragmentWalkthroughPageBinding extends ViewDataBinding {
  @NonNull
  public final View center;

  @NonNull
  public final View footerStub;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView title;

  /**
   * Stores the views handed in after passing component, root and observable field count to
   * ViewDataBinding; the fields are final and never reassigned.
   */
  public FragmentWalkthroughPageBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View center, View footerStub, ImageView image, TextView message,
      TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.center = center;
    this.footerStub = footerStub;
    this.image = image;
    this.message = message;
    this.title = title;
  }

  /**
   * Wraps a view already inflated from fragment_walkthrough_page instead of inflating a new one.
   */
  public static FragmentWalkthroughPageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object.
   */
  @Deprecated
  public static FragmentWalkthroughPageBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (FragmentWalkthroughPageBinding)bind(bindingComponent, view, R.layout.fragment_walkthrough_page);
  }

  @NonNull
  public static FragmentWalkthroughPageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the chain ends with root null and attachToRoot false, so the page view is
    // returned detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentWalkthroughPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters; the caller adds the view, for
    // example as a fragment's returned view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object.
   */
  @Deprecated
  @NonNull
  public static FragmentWalkthroughPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (FragmentWalkthroughPageBinding)inflateInternal(inflater, R.layout.fragment_walkthrough_page, root, attachToRoot, bindingComponent);
  }

  /**
   * This method receives DataBindingComponent instance as type, Object.
   */
  @Deprecated
  @NonNull
  public static FragmentWalkthroughPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return (FragmentWalkthroughPageBinding)inflateInternal(inflater, R.layout.fragment_walkthrough_page, null, false, bindingComponent);
  }
}
