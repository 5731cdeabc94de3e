/*
 * Reads attrs from an Element; for any other target, returns itself to signal a lookup miss.
 */
package raltetor.xml;

import clojure.lang.ILookupThunk;

public final class Element$__lookup__attrs
  implements ILookupThunk
{
  public Object get(Object target)
  {
    if (target instanceof Element) {
      return ((Element)target).attrs;
    }
    return this;
  }
}
