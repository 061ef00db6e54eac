/*
 * Holds the four resource IDs for one walkthrough screen (image, overlay color, title, message)
 * and turns itself into the fragment that displays it. Instances come from create, from the public
 * no-argument constructor that subclasses use, or from CREATOR when read back from a Parcel.
 * writeToParcel and the Parcel constructor must handle the fields in the same order (image,
 * overlay, title, message), because a Parcel stores bare ints with no names. Swapping two reads
 * would put a color ID where a string ID is expected.
 */
package com.norlenex.nubo.feature.walkthrough.page;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import app.ui.walkthrough.pages.WalkthroughPageFragment;

public class WalkthroughPage implements Parcelable {

    /**
     * Public so that subclasses can assign it directly after the no-argument constructor, as the
     * welcome page does; overlayColorId is public for the same reason.
     */
    @DrawableRes
    public int imageResId;

    @ColorRes
    public int overlayColorId;

    @StringRes
    private int titleStringId;

    @StringRes
    private int messageStringId;

    private WalkthroughPage(@DrawableRes int imageResId, @ColorRes int overlayColorId, @StringRes int titleStringId, @StringRes int messageStringId) {
        this.imageResId = imageResId;
        this.overlayColorId = overlayColorId;
        this.titleStringId = titleStringId;
        this.messageStringId = messageStringId;
    }

    public static WalkthroughPage create(@DrawableRes int imageResId, @ColorRes int overlayColorId, @StringRes int titleStringId, @StringRes int messageStringId) {
        return new WalkthroughPage(imageResId, overlayColorId, titleStringId, messageStringId);
    }

    /**
     * Passes this page to the fragment factory so the fragment can read the IDs through the
     * getters; subclasses override this to show a different fragment.
     */
    public Fragment createFragment() {
        return WalkthroughPageFragment.newInstance(this);
    }

    @DrawableRes
    public int getImageResId() {
        return imageResId;
    }

    @StringRes
    public int getMessageStringId() {
        return messageStringId;
    }

    @ColorRes
    public int getOverlayColorId() {
        return overlayColorId;
    }

    @StringRes
    public int getTitleStringId() {
        return titleStringId;
    }

    /**
     * Leaves all four IDs at 0; subclasses rely on it to construct without arguments and then fill
     * the public fields themselves.
     */
    public WalkthroughPage() {
    }

    private WalkthroughPage(Parcel in) {
        imageResId = in.readInt();
        overlayColorId = in.readInt();
        titleStringId = in.readInt();
        messageStringId = in.readInt();
    }

    /**
     * Always rebuilds the base class, so any page read back from a Parcel creates its fragment
     * through WalkthroughPage.createFragment.
     */
    public static final Parcelable.Creator<WalkthroughPage> CREATOR = new Parcelable.Creator<WalkthroughPage>() {
        @Override
        public WalkthroughPage createFromParcel(Parcel source) {
            return new WalkthroughPage(source);
        }

        @Override
        public WalkthroughPage[] newArray(int size) {
            return new WalkthroughPage[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors, only the four ints.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(imageResId);
        dest.writeInt(overlayColorId);
        dest.writeInt(titleStringId);
        dest.writeInt(messageStringId);
    }
}
