/*
 * An IOException that carries an RtspStatus, so callers can branch on the error type rather than
 * parse the message.
 */
package com.zenvalin.mobile_sdk.input.audio.rtsp.io;

import d.c.a.f.audio.rtsp.RtspStatus;

import java.io.IOException;

public class RtspException extends IOException {

	private static final long serialVersionUID = 1L;

	private RtspStatus errorType;

	public RtspException(RtspStatus errorType) {

		// The message comes from the status, so a null errorType throws NullPointerException here.
		super(errorType.getMessage());
		this.errorType = errorType;

	}

	public RtspStatus getType() {
		return errorType;
	}

	public RtspException(RtspStatus errorType, String exceptionMessage) {

		super(exceptionMessage);
		this.errorType = errorType;

	}

}
