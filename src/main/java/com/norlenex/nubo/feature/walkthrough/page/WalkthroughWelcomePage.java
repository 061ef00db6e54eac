/*
 * A walkthrough page that carries only an image and an overlay color and opens a welcome fragment
 * built without any page data, so its title and message IDs stay 0.
 */
package com.norlenex.nubo.feature.walkthrough.page;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;

import app.ui.walkthrough.pages.WalkthroughWelcomeFragment;

public class WalkthroughWelcomePage extends WalkthroughPage {

    private WalkthroughWelcomePage(@DrawableRes int imageResId, @ColorRes int overlayColorId) {
        this.imageResId = imageResId;
        this.overlayColorId = overlayColorId;
    }

    /**
     * The color argument is stored as the overlay color.
     */
    public static WalkthroughWelcomePage createWelcome(@DrawableRes int imageResId, @ColorRes int backgroundColorId) {
        return new WalkthroughWelcomePage(imageResId, backgroundColorId);
    }

    @Override
    public Fragment createFragment() {
        return WalkthroughWelcomeFragment.newInstance();
    }
}
