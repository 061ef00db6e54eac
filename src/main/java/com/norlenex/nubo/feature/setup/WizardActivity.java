/*
 * Hosts a series of wizard steps in one fragment container, swapping them with slide transitions
 * and keeping the toolbar's title, back, cancel and refresh controls in step with whichever step
 * is shown. showFragment replaces the current step and pushes it onto the back stack. A back-stack
 * listener registered in onCreate rebinds the toolbar after each stack change and closes the
 * activity once the container is empty. Subclasses decide through shouldHandleBack whether back
 * closes the whole wizard, and they supply the step id that cancel hands to the navigator.
 */
package com.norlenex.nubo.feature.setup;

import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.transition.Slide;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.common.basetrackedactivites.BaseTrackedActionBarActivity;

import app.device.store.ZoneStore;
import app.databinding.WizardActivityBinding;
import app.setup.wizard.WizardStepFragment;
import d.m.a.i.v.wizard.WizardSteps;
import app.navigation.ScreenNavigator;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base class for wizard activities
 */
public abstract class WizardActivity extends BaseTrackedActionBarActivity {

    /**
     * Cleared only in onDestroy, so subscriptions added here outlive individual steps.
     */
    private final CompositeDisposable lifecycleDisposables = new CompositeDisposable();
    /**
     * Cleared on every back press as well as in onDestroy, so subscriptions tied to a step end as
     * soon as the user goes back.
     */
    private final CompositeDisposable navDisposables = new CompositeDisposable();
    public WizardActivityBinding binding;
    public ZoneStore session;
    public static final String STEP_KEY = "WIZARD_STEP";

    private void handleBackClick(View v) {
        onBackPressed();
    }

    /**
     * Cancel does not close the wizard; it asks the navigator to start the screen for this
     * activity's step id.
     */
    private void handleCancelClick(View v) {
        startNextScreen();
    }

    public abstract boolean shouldHandleBack();

    public void refreshCurrentFragment() {
        // The cast assumes the container only ever holds WizardStepFragment instances; the result
        // is null before the first step is shown.
        WizardStepFragment step = (WizardStepFragment) getSupportFragmentManager().findFragmentById(R.id.container_wizard_fragment);
        if (step != null) {
            step.onStepReset();
        }
    }

    public WizardStepFragment getCurrentFragment() {
        return (WizardStepFragment) getSupportFragmentManager().findFragmentById(R.id.container_wizard_fragment);
    }

    private void restoreCurrentFragment() {
        WizardStepFragment current = (WizardStepFragment) getSupportFragmentManager().findFragmentById(R.id.container_wizard_fragment);
        if (current != null) {
            bindToolbar(current);
        } else {
            // Reached when popping removed the last step and left the container empty, so the
            // activity closes.
            finish();
        }
    }

    private void bindToolbarOnUi(WizardStepFragment newFragment) {
        bindToolbar(newFragment);
    }

    private void observeBackStack() {
        getSupportFragmentManager().addOnBackStackChangedListener(this::restoreCurrentFragment);
    }

    private void bindToolbar(WizardStepFragment step) {
        String normalText = step.getHelpText();
        // A title resource of 0 means the step has none, and its help text is used as the title
        // instead.
        applyToolbarState(
                step.getTitleRes() != 0 ?
                        getString(step.getTitleRes()) :
                        normalText,
                step.isSkippable(),
                step.isRetryable());
    }

    private void applyToolbarState(String textContent, boolean skippable, boolean retryable) {
        binding.labelToolbarTitle.setText(textContent);
        // INVISIBLE keeps the back button's space in the layout while hidden, whereas the cancel
        // button below uses GONE and gives its space up.
        binding.btnToolbarGoBack.setVisibility(
                skippable ? View.VISIBLE : View.INVISIBLE);
        binding.btnToolbarCancel.setVisibility(
                retryable ? View.VISIBLE : View.GONE);
    }

    public void showFragment(final WizardStepFragment next) {
        // Posted through runOnUiThread so callers off the main thread can still update the
        // toolbar; from the main thread it runs at once.
        runOnUiThread(() -> bindToolbarOnUi(next));
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.container_wizard_fragment);

        // Transitions are only set up when a previous step is being replaced
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && current != null) {
            current.setExitTransition(new Slide(Gravity.START));
            current.setAllowReturnTransitionOverlap(false);
            current.setAllowEnterTransitionOverlap(false);
            next.setSharedElementReturnTransition(new WizardSteps());
            next.setSharedElementEnterTransition(new WizardSteps());
            next.setEnterTransition(new Slide(Gravity.END));
            next.setAllowEnterTransitionOverlap(false);
            next.setAllowReturnTransitionOverlap(false);
        }

        // The step's simple class name becomes its fragment tag, and each step adds a back-stack
        // entry that the back button can pop.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_wizard_fragment, next, next.getClass().getSimpleName())
                .addToBackStack(next.getTag())
                .commit();
    }

    public void hideLoading() {
        binding.btnToolbarRefresh.setVisibility(View.INVISIBLE);
        // The animated image is set again so the drawable can be stopped; the catch covers a
        // drawable that is not an AnimationDrawable.
        binding.btnToolbarRefresh.setImageResource(R.drawable.loading_animation_white);
        try {
            AnimationDrawable icon = (AnimationDrawable) binding.btnToolbarRefresh.getDrawable();
            if (icon != null) {
                icon.stop();
            }
        } catch (ClassCastException ignored) {
        }
    }

    @Override
    public void onBackPressed() {
        // Navigation subscriptions are dropped before deciding, whether the wizard closes or only
        // pops one step.
        clearNavigationDisposables();
        // With no entries, or when the subclass claims back, the whole wizard closes; otherwise
        // one step is popped and the back-stack listener rebinds the toolbar.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0 || shouldHandleBack()) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_wizard);
        session = M2Application.getZoneManager();

        binding.btnToolbarGoBack.setOnClickListener(this::handleBackClick);
        binding.btnToolbarCancel.setOnClickListener(this::handleCancelClick);
        // Registered once for each activity creation and never removed in the code shown.
        observeBackStack();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycleDisposables.clear();
        navDisposables.clear();
    }

    public void addNavigationDisposable(Disposable d) {
        navDisposables.add(d);
    }

    public void addLifecycleDisposable(Disposable d) {
        lifecycleDisposables.add(d);
    }

    public void clearNavigationDisposables() {
        navDisposables.clear();
    }

    public abstract int getStepId();

    public void startNextScreen() {
        ScreenNavigator.INSTANCE.startScreen(getStepId());
    }

    public void showLoading() {
        binding.btnToolbarRefresh.setVisibility(View.VISIBLE);
        binding.btnToolbarRefresh.setImageResource(R.drawable.loading_animation_white);
        // Unlike hideLoading, there is no cast guard here, so the loading resource must inflate as
        // an AnimationDrawable.
        AnimationDrawable icon = (AnimationDrawable) binding.btnToolbarRefresh.getDrawable();
        icon.start();
    }

}
