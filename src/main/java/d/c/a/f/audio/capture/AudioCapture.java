package d.c.a.f.audio.capture;

import d.c.a.f.audio.Startable;

/**
 * Startable capture source that also exposes its current numeric state.
 */
public interface AudioCapture extends Startable {
    int getState();
}
