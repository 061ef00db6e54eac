/*
 * Declares an empty class with no fields or methods.
 */
package d.c.a.g.streamer;

public class StreamerPlaceholder {
}
