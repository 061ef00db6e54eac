/*
 * Holds the default frame size, 1920 by 1080 pixels.
 */
package camera.util;

public class Resolution {
	public static final int DEFAULT_WIDTH = 1920;
	public static final int DEFAULT_HEIGHT = 1080;
}
