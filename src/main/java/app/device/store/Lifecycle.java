/*
 * Declares the start, stop and release hooks that most stores here extend.
 */
package app.device.store;

public interface Lifecycle {
  void start();
  void stop();
  void release();
}
