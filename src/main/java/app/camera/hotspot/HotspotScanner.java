/*
 * Start and stop contract for an asynchronous hotspot search.
 */
package app.camera.hotspot;

public interface HotspotScanner
{
    void scan();

    void cancel();
}
