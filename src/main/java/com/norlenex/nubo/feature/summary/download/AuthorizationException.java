/*
 * An IOException subtype that carries only a message, so authorization failures can be caught
 * apart from other I/O errors.
 */
package com.norlenex.nubo.feature.summary.download;

import java.io.IOException;

public class AuthorizationException extends IOException {
  public AuthorizationException(String s) {
    super(s);
  }
}
