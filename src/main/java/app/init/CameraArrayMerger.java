/*
 * Adapts the timezone merge to RxJava's untyped BiFunction so Single.zip can combine the camera
 * list and the location list into one Camera array.
 */
package app.init;

import app.taldalio.device.Camera;

import io.reactivex.functions.BiFunction;

public final class CameraArrayMerger
implements BiFunction {

	public static final CameraArrayMerger INSTANCE = new CameraArrayMerger();

	@Override
	public final Object apply(Object cameras, Object locations) throws Exception {
		// Both zip results are cast to Camera[], so a value of another type throws
		// ClassCastException, which fails the zipped Single.
		Camera[] cameraArray = (Camera[])cameras;
		Camera[] locationArray = (Camera[])locations;
		return InitialDataTask.mergeTimezones(cameraArray, locationArray);
	}
}
