package app.service;

import android.content.Context;
import android.net.Network;

import app.camera.setup.api.CameraMobileApi;

import io.reactivex.annotations.Nullable;

/**
 * The network may be null to use default name resolution. The client secret is attached to every
 * request the client sends.
 */
public interface ServiceClientFactory {

  /**
   * Creates a new service client.
   *
   * @param context the context
   * @param network optionally a specific network to use
   * @param clientSecret the client secret sent with each request
   * @return the service client
   */
  CameraMobileApi createClient(Context context, @Nullable Network network, String clientSecret);
}
