/*
 * Runs the walkthrough pager: the pages depend on the version value from
 * WalkthroughPrefs.consumeLastSeen. setupPager builds the adapter and the indicator, then adds a
 * listener. That listener blends the background between adjacent pages' colors while scrolling and
 * updates the two buttons when a page is selected. The left button leaves at once, and the right
 * button advances, leaving on the last page; both ways out call ScreenNavigator.startScreen(8).
 */
package com.norlenex.nubo.feature.walkthrough;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import androidx.databinding.DataBindingUtil;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.basetrackedactivites.BaseTrackedActionBarActivity;
import com.norlenex.nubo.feature.walkthrough.page.WalkthroughPage;

import app.databinding.ActivityWalkthroughBinding;
import app.util2.ColorUtils;
import app.navigation.ScreenNavigator;
import app.ui.walkthrough.pager.WalkthroughPagerAdapter;
import app.ui.walkthrough.pages.WalkthroughPages;
import app.ui.walkthrough.prefs.WalkthroughPrefs;
import app.mobile.core.ui.walkthrough.transformer.WalkthroughPageTransformer;

public class WalkthroughActivity extends BaseTrackedActionBarActivity {
  private WalkthroughPagerAdapter pagerAdapter;

  private ActivityWalkthroughBinding binding;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    binding = DataBindingUtil.setContentView(this, R.layout.activity_walkthrough);

    setupPager();

    bindClickListeners();
  }

  @Override public void onResume() {
    super.onResume();
  }

  private void bindClickListeners() {
    binding.leftButton.setOnClickListener(this::onNextButtonClicked);

    binding.rightButton.setOnClickListener(this::onContinueClicked);
  }

  private void setupPager() {
    // The value is consumed here, so reading it again later may not give the same number.
    int welcomeScreenVersion = WalkthroughPrefs.consumeLastSeen();

    WalkthroughPage[] pages = WalkthroughPages.pagesForVersion(welcomeScreenVersion);

    pagerAdapter = new WalkthroughPagerAdapter(getSupportFragmentManager(), pages);
    binding.viewPager.setAdapter(pagerAdapter);

    binding.viewPager.setPageTransformer(false, new WalkthroughPageTransformer());

    // With a single page the indicator is skipped and the buttons are set up front, since
    // updateButtons runs only when the selected page changes.
    if (pages.length > 1) {
      binding.viewPagerIndicator.setViewPager(binding.viewPager);
    } else {
      binding.rightButton.setText(R.string.Continue);
      binding.leftButton.setVisibility(View.INVISIBLE);
    }

    setupPageListener();
  }

  private void setupPageListener() {
    ArgbEvaluator evaluator = new ArgbEvaluator();
    binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Blend the background between the colors of the current and the next page
        if (position < pagerAdapter.getCount() - 1) {
          // Example: at positionOffset 0.25 the background is a quarter of the way from this
          // page's color to the next page's color.
          int startColor = ColorUtils.getColor(
              pagerAdapter.getPageTitleRes(position));
          int endColor = ColorUtils.getColor(
              pagerAdapter.getPageTitleRes(position + 1));
          binding.viewPager
              .setBackgroundColor((int) evaluator.evaluate(positionOffset, startColor, endColor));
        } else {
          // The last page has no next page to blend toward, so its own color is used.
          binding.viewPager
              .setBackgroundColor(ColorUtils.getColor(pagerAdapter.getPageTitleRes(position)));
        }
      }

      @Override
      public void onPageSelected(int position) {
        updateButtons(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
        // no-op
      }
    });
  }

  private void updateButtons(int currentItem) {
    // On the last page the right button becomes Continue and the left button is hidden but keeps
    // its space.
    if (currentItem == pagerAdapter.getCount() - 1) {
      binding.rightButton.setText(R.string.Continue);
      binding.leftButton.setVisibility(View.INVISIBLE);
    } else {
      binding.rightButton.setText(R.string.Next);
      binding.leftButton.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Bound to the left button: skips the remaining pages and opens screen 8 directly.
   */
  private void onNextButtonClicked(View view) {
    openMainScreen();
  }

  /**
   * Bound to the right button: moves forward one page, or on the last page opens the same screen
   * as the left button.
   */
  private void onContinueClicked(View view) {
    goToNextPage();
  }

  private void goToNextPage() {
    int index = binding.viewPager.getCurrentItem();
    if (index < pagerAdapter.getCount() - 1) {
      binding.viewPager.setCurrentItem(++index);
    } else {
      ScreenNavigator.INSTANCE.startScreen(8);
    }
  }

  private void openMainScreen() {
    ScreenNavigator.INSTANCE.startScreen(8);
  }

  /**
   * Builds an explicit intent for this screen; the caller starts it.
   */
  public static Intent createIntent(Context context) {
    return new Intent(context, WalkthroughActivity.class);
  }
}
