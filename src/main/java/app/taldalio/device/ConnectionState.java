/*
 * Enumerates five connection states, named in lowercase exactly as written.
 */
package app.taldalio.device;

public enum ConnectionState {
  no_sim,
  disabled,
  disconnected,
  online,
  unknown
}
