package app.manager;

import io.reactivex.functions.Function;

import java.util.List;

public final class NetworkListCheck implements Function<List, List> {

  public static final NetworkListCheck INSTANCE = new NetworkListCheck();

  /**
   * Returns the list unchanged. If CameraManagerImpl.castToIterable throws, the stream fails with that
   * exception.
   */
  @Override public final List apply(List list) throws Exception {
    CameraManagerImpl.castToIterable(list);
    return list;
  }
}
