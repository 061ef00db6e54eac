/*
 * Runs with a plain android.app.Application, so none of the app's own startup runs and only
 * resource loading is exercised. It inflates a layout under AppTheme and resolves strings and ids
 * from R.
 */
package build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.norlenex.nubo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The build's resources: aapt's APK, the app theme and the R ids reach Robolectric. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppResourcesTest {

    @Test
    public void layoutInflatesWithAppThemeAndStringsResolve() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // The first child of the inflated root is expected to be a TextView showing the
        // NoInternetConnection string.
        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.activity_no_internet_connection, null);
        assertEquals(context.getString(R.string.NoInternetConnection), ((TextView) root.getChildAt(0)).getText().toString());
        assertNotNull(root.findViewById(R.id.layout_purple_button_container));
        assertEquals("Nubo", context.getString(R.string.app_name));
    }
}
