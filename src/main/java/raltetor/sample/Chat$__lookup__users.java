/*
 * Reads users from a Chat; for any other target, returns itself to signal a lookup miss.
 */
package raltetor.sample;

import clojure.lang.ILookupThunk;

public final class Chat$__lookup__users
  implements ILookupThunk
{
  public Object get(Object target)
  {
    if (target instanceof Chat) {
      return ((Chat)target).users;
    }
    return this;
  }
}
