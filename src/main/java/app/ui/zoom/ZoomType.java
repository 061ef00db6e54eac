/*
 * Integer codes that ZoomPresenter stores in preferences to remember the chosen zoom; source-only,
 * so nothing checks them at run time.
 */
package app.ui.zoom;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ZoomType {
    int ZOOM_TYPE_FIRST = 0;
    int ZOOM_TYPE_SECOND = 1;
    int ZOOM_TYPE_THIRD = 2;
}
