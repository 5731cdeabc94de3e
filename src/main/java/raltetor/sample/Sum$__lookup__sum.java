/*
 * Reads sum from a Sum; for any other target, returns itself to signal a lookup miss.
 */
package raltetor.sample;

import clojure.lang.ILookupThunk;

public final class Sum$__lookup__sum
  implements ILookupThunk
{
  public Object get(Object target)
  {
    if (target instanceof Sum) {
      return ((Sum)target).sum;
    }
    return this;
  }
}
