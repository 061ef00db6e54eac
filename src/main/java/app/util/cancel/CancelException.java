/*
 * Extends Throwable directly, so it is a checked type that a catch of Exception does not catch.
 */
package app.util.cancel;

public class CancelException extends Throwable {
}
