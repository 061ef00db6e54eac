package d.c.a.f.audio;

/**
 * Start and stop contract shared by the capture components.
 */
public interface Startable {
    void start();

    void stop();
}
