/*
 * The Android host, played by Robolectric: its default ViewAnimator shadow only swaps the shown child, so a
 * ViewFlipper never starts the in/out animations the app set and their listeners never run. On a phone
 * setDisplayedChild plays them; this shadow lets ViewAnimator's own code run (Robolectric then plays each
 * view animation as its clock advances). Apply it with
 * @Config(shadows = ViewFlipperOnDevice.class, instrumentedPackages = ViewFlipperOnDevice.OWN_SANDBOX): Robolectric
 * keeps a ViewFlipper's shadow cached in its sandbox, so the tests that use this one get a sandbox of their own.
 */
package host;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(ViewAnimator.class)
public class ViewFlipperOnDevice extends ShadowViewGroup {

    /** A package nothing holds: naming it gives these tests their own sandbox. */
    public static final String OWN_SANDBOX = "host.viewflipper";
}
