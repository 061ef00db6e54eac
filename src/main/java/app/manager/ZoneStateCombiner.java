/*
 * An RxJava four-way combiner that passes all four cameras to CameraManagerImpl.copyCameraFields
 * and emits the first one; one shared instance with no fields serves every call.
 */
package app.manager;

import app.taldalio.device.Camera;

import io.reactivex.functions.Function4;

public final class ZoneStateCombiner
		implements Function4<Camera, Camera, Camera, Camera, Camera> {
	public static final ZoneStateCombiner INSTANCE =
			new ZoneStateCombiner();

	@Override
	public Camera apply(Camera first, Camera second, Camera third,
						Camera fourth) throws Exception {
		CameraManagerImpl.copyCameraFields(first, second, third, fourth);
		return first;
	}
}
