/*
 * Gives typed access to the terms-and-conditions screen: its root RelativeLayout, a loading
 * button, a more-terms text, an observable web view, a title and a toolbar title. All of these are
 * stored from constructor arguments in public final fields. The static inflate and bind methods
 * target R.layout.activity_terms_and_conditions. The non-deprecated ones supply the default
 * binding component and delegate to the deprecated overloads that take an explicit component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.button.LoadingButtonView;
import com.norlenex.nubo.feature.common.webview.ObservableWebView;

public abstract class TermsAndConditionsBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout activityTermsAndConditions;

  @NonNull
  public final LoadingButtonView loadingButton;

  @NonNull
  public final TextView moreTerms;

  @NonNull
  public final ObservableWebView termsWebView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * The loadingButtonView parameter is stored in the field loadingButton, while the other fields
   * keep their parameter names.
   */
  public TermsAndConditionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout activityTermsAndConditions, LoadingButtonView loadingButtonView,
      TextView moreTerms, ObservableWebView termsWebView, TextView title, TextView toolbarTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityTermsAndConditions = activityTermsAndConditions;
    this.loadingButton = loadingButtonView;
    this.moreTerms = moreTerms;
    this.termsWebView = termsWebView;
    this.title = title;
    this.toolbarTitle = toolbarTitle;
  }

  @NonNull
  public static TermsAndConditionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TermsAndConditionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Callers that pass a parent get its layout params on the root, and the root is added to the
    // parent only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TermsAndConditionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_terms_and_conditions, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static TermsAndConditionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached: no parent and no attachment.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_terms_and_conditions, null, false, component);
  }

  public static TermsAndConditionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TermsAndConditionsBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view that is already inflated instead of inflating one, and casts the result to this
    // type.
    return (TermsAndConditionsBinding)ViewDataBinding.bind(component, view, R.layout.activity_terms_and_conditions);
  }
}
