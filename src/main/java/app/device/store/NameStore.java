/*
 * Declares per-user, per-channel storage of name sets, read back as a Set or a List, and
 * formatting of a name from an int prefix and a code.
 */
package app.device.store;

import java.util.List;
import java.util.Set;

public interface NameStore extends Lifecycle {
  Set<String> getKeys(long userId, int channelId);

  List<String> listNames(long userId, int channelId);

  void setNames(long userId, int channelId, Set<String> names);

  String formatName(int prefix, String code);
}
