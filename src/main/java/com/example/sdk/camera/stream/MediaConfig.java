package com.example.sdk.camera.stream;

/**
 * Base of the media configurations (video size and codec, see SizedVideoDecoder).
 */
public abstract class MediaConfig {
}
