/*
 * Gives typed, non-null references to the views of R.layout.activity_account_settings, and creates
 * itself either by binding a view tree already inflated from that layout or by inflating it. Every
 * static factory ends in ViewDataBinding.bind or ViewDataBinding.inflateInternal with that layout
 * id. The overloads without a component argument pass DataBindingUtil.getDefaultComponent(). The
 * class is abstract, so the object returned is a subclass instance, and the cast in each factory
 * relies on the library mapping this layout id to this binding type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.button.settings.SettingsButton;

public abstract class ActivityAccountSettingsBinding extends ViewDataBinding {
  @NonNull
  public final TextView aboutText;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView logoutText;

  @NonNull
  public final LinearLayout aboutContainer;

  @NonNull
  public final LinearLayout accountSettingsContainer;

  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final Guideline toolbarGuideline;

  @NonNull
  public final SettingsButton changeEmailRow;

  @NonNull
  public final SettingsButton changePasswordRow;

  @NonNull
  public final SettingsButton fingerprintAuthRow;

  @NonNull
  public final SettingsButton helpRow;

  @NonNull
  public final SettingsButton helpdeskRow;

  @NonNull
  public final SettingsButton personalDetailsRow;

  @NonNull
  public final SettingsButton pushNotificationsRow;

  @NonNull
  public final SettingsButton termsRow;

  @NonNull
  public final SettingsButton versionRow;

  @NonNull
  public final TextView accountSettingsTitle;

  @NonNull
  public final TextView helpdeskDescription;

  @NonNull
  public final TextView notificationSettingsTitle;

  @NonNull
  public final TextView supportTitle;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * Stores each view reference once. The fields are final, so they cannot be re-pointed after
   * construction, and a layout change needs a matching change to this parameter list and to any
   * subclass calling it.
   */
  public ActivityAccountSettingsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView aboutText, ImageView backButton, TextView logoutText,
      LinearLayout aboutContainer, LinearLayout accountSettingsContainer,
      LinearLayout rootContainer, Guideline toolbarGuideline, SettingsButton changeEmailRow,
      SettingsButton changePasswordRow, SettingsButton fingerprintAuthRow, SettingsButton helpRow,
      SettingsButton helpdeskRow, SettingsButton personalDetailsRow,
      SettingsButton pushNotificationsRow, SettingsButton termsRow, SettingsButton versionRow,
      TextView accountSettingsTitle, TextView helpdeskDescription,
      TextView notificationSettingsTitle, TextView supportTitle, TextView toolbarTitle) {
    // The base class receives the binding component, the root view and the count of local fields
    // it tracks for observation.
    super(_bindingComponent, _root, _localFieldCount);
    this.aboutText = aboutText;
    this.backButton = backButton;
    this.logoutText = logoutText;
    this.aboutContainer = aboutContainer;
    this.accountSettingsContainer = accountSettingsContainer;
    this.rootContainer = rootContainer;
    this.toolbarGuideline = toolbarGuideline;
    this.changeEmailRow = changeEmailRow;
    this.changePasswordRow = changePasswordRow;
    this.fingerprintAuthRow = fingerprintAuthRow;
    this.helpRow = helpRow;
    this.helpdeskRow = helpdeskRow;
    this.personalDetailsRow = personalDetailsRow;
    this.pushNotificationsRow = pushNotificationsRow;
    this.termsRow = termsRow;
    this.versionRow = versionRow;
    this.accountSettingsTitle = accountSettingsTitle;
    this.helpdeskDescription = helpdeskDescription;
    this.notificationSettingsTitle = notificationSettingsTitle;
    this.supportTitle = supportTitle;
    this.toolbarTitle = toolbarTitle;
  }

  /**
   * The view must come from R.layout.activity_account_settings, because bindWithComponent casts
   * the result to this type.
   */
  public static ActivityAccountSettingsBinding bind(@NonNull View view) {
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAccountSettingsBinding bindWithComponent(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes ViewDataBinding.bind returns the binding registered for this layout id.
    return (ActivityAccountSettingsBinding)ViewDataBinding.bind(component, view, R.layout.activity_account_settings);
  }

  @NonNull
  public static ActivityAccountSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no parent layout params and is not attached; the
    // caller adds it to a container.
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityAccountSettingsBinding inflateWithRoot(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Use this when parent layout params matter: root supplies them, and attachToRoot decides
    // whether the inflated view is also added to root.
    return inflateWithRootAndComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAccountSettingsBinding inflateWithRootAndComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return (ActivityAccountSettingsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_account_settings, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityAccountSettingsBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null root and false attachment here are what inflate relies on.
    return (ActivityAccountSettingsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_account_settings, null, false, component);
  }
}
