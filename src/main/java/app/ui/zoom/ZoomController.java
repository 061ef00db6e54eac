/*
 * Declares zoom stepping and the initial setup, as implemented by ZoomPresenter.
 */
package app.ui.zoom;

public interface ZoomController {
    void zoomOut();
    void initZoom(boolean defaultValueNeeded);
    void zoomIn();
}
