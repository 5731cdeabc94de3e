/*
 * Builds a Netty channel handler whose methods can each be supplied at runtime as a Clojure
 * function, stored in a persistent map under the method's name. Every override reads that map
 * once. If it finds a function, it calls it with this handler followed by the method's own
 * arguments; otherwise the SimpleChannelHandler behaviour runs. The map is installed through
 * __initClojureFnMappings and can later be extended while the handler is in use. Event methods
 * discard the function's result, while toString, equals, hashCode and clone convert it to the type
 * they must return.
 */
package raltetor.internal.proxy$org.jboss.netty.channel;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.RT;

import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ChildChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.channel.WriteCompletionEvent;

public class SimpleChannelHandler$0
  extends SimpleChannelHandler
  implements IProxy
{
  /**
   * Volatile so that a map swapped in by one thread is seen, without locking, by the threads that
   * dispatch events. Each method reads the field once, so one call works against a single map.
   */
  private volatile IPersistentMap __clojureFnMap;
  
  public void __initClojureFnMappings(IPersistentMap map)
  {
    // Replaces the whole map, so any method whose name is absent from the new map falls back to
    // the superclass.
    this.__clojureFnMap = map;
  }
  
  public void __updateClojureFnMappings(IPersistentMap map)
  {
    // Conj-ing a map onto a persistent map adds all of its entries, and a name already present
    // takes the new function. For example, {"messageReceived" f} updated with {"toString" g} ends
    // up holding both.
    this.__clojureFnMap = ((IPersistentMap)this.__clojureFnMap.cons(map));
  }
  
  public IPersistentMap __getClojureFnMappings()
  {
    return this.__clojureFnMap;
  }
  
  public void channelClosed(ChannelHandlerContext context, ChannelStateEvent event) throws Exception
  {
    // The key is the plain method-name string, so a function stored under a keyword or symbol is
    // not found here.
    IFn fn = (IFn)RT.get(this.__clojureFnMap, "channelClosed");
    if (fn != null)
    {
      // The function gets the handler first, then the context and event; its return value is
      // ignored.
      fn.invoke(this, context, event);
      // Returning here skips the superclass, whose default passes the event on through the
      // context. A mapped function must forward the event itself if later handlers should see it.
      return;
    }
    super.channelClosed(context, event);
  }
  
  public void bindRequested(ChannelHandlerContext context, ChannelStateEvent event) throws Exception
  {
    IFn fn = (IFn)RT.get(this.__clojureFnMap, "bindRequested");
    if (fn != null)
    {
      fn.invoke(this, context, event);
      return;
    }
    super.bindRequested(context, event);
  }
  
  public void writeComplete(ChannelHandlerContext context, WriteCompletionEvent event) throws Exception
  {
    IFn fn = (IFn)RT.get(this.__clojureFnMap, "writeComplete");
    if (fn != null)
    {
      fn.invoke(this, context, event);
      return;
    }
    super.writeComplete(context, event);
  }
  
  public void disconnectRequested(ChannelHandlerContext context, ChannelStateEvent event) throws Exception
  {
    IFn fn = (IFn)RT.get(this.__clojureFnMap, "disconnectRequested");
    if (fn != null)
    {
      fn.invoke(this, context, event);
      return;
    }
    super.disconnectRequested(context, event);
  }
  
  public void closeRequested(ChannelHandlerContext context, ChannelStateEvent event) throws Exception
  {
    IFn fn = (IFn)RT.get(this.__clojureFnMap, "closeRequested");
    if (fn != null)
    {
      fn.invoke(this, context, event);
      return;
    }
    super.closeRequested(context, event);
  }
  
  public void handleUpstream(ChannelHandlerContext context, ChannelEvent event) throws Exception
  {
    IFn fn = (IFn)RT.get(this.__clojureFnMap, "handleUpstream");
    if (fn != null)
    {
      // The superclass handleUpstream is what routes each upstream event to the typed methods such
      // as messageReceived or channelConnected. A mapped function here replaces that routing, so
      // those methods only run if the function calls through to them.
      fn.invoke(this, context, event);
      return;
    }
    super.handleUpstream(context, event);
  }
  
  public String toString()
  {
    IFn fn = (IFn)RT.get(this.__clojureFnMap, "toString");
    if (fn != null) {
      // The result is cast to String: a nil result returns null, and any other non-String type
      // throws ClassCastException.
      return (String)fn.invoke(this);
    }
    return super.toString();
  }
  
  public void unbindRequested(ChannelHandlerContext context, ChannelStateEvent event) throws Exception
  {
    IFn fn = (IFn)RT.get(this.__clojureFnMap, "unbindRequested");
    if (fn != null)
    {
      fn.invoke(this, context, event);
      return;
    }
    super.unbindRequested(context, event);
  }
  
  public void channelBound(ChannelHandlerContext context, ChannelStateEvent event) throws Exception
  {
    IFn fn = (IFn)RT.get(this.__clojureFnMap, "channelBound");
    if (fn != null)
    {
      fn.invoke(this, context, event);
      return;
    }
    super.channelBound(context, event);
  }
  
  public Object clone() throws CloneNotSupportedException
  {
    IFn fn = (IFn)RT.get(this.__clojureFnMap, "clone");
    if (fn != null) {
      // The function's result is returned unchanged with no type check, so the caller's cast
      // decides whether it fits.
      return fn.invoke(this);
    }
    return super.clone();
  }
  
  public void channelDisconnected(ChannelHandlerContext context, ChannelStateEvent event) throws Exception
  {
    IFn fn = (IFn)RT.get(this.__clojureFnMap, "channelDisconnected");
    if (fn != null)
    {
      fn.invoke(this, context, event);
      return;
    }
    super.channelDisconnected(context, event);
  }
  
  public void handleDownstream(ChannelHandlerContext context, ChannelEvent event) throws Exception
  {
    IFn fn = (IFn)RT.get(this.__clojureFnMap, "handleDownstream");
    if (fn != null)
    {
      // As with upstream, the superclass routes downstream events to methods such as
      // writeRequested and closeRequested, and a mapped function bypasses that routing.
      fn.invoke(this, context, event);
      return;
    }
    super.handleDownstream(context, event);
  }
  
  public void exceptionCaught(ChannelHandlerContext context, ExceptionEvent event) throws Exception
  {
    IFn fn = (IFn)RT.get(this.__clojureFnMap, "exceptionCaught");
    if (fn != null)
    {
      // A mapped function takes over the exception event completely, including whether it travels
      // further up the pipeline.
      fn.invoke(this, context, event);
      return;
    }
    super.exceptionCaught(context, event);
  }
  
  public void messageReceived(ChannelHandlerContext context, MessageEvent event) throws Exception
  {
    IFn fn = (IFn)RT.get(this.__clojureFnMap, "messageReceived");
    if (fn != null)
    {
      fn.invoke(this, context, event);
      return;
    }
    super.messageReceived(context, event);
  }
  
  public boolean equals(Object other)
  {
    IFn fn = (IFn)RT.get(this.__clojureFnMap, "equals");
    if (fn != null) {
      // The function must return a Boolean. Clojure truthiness does not apply: nil throws
      // NullPointerException on unboxing, and a result such as 1 throws ClassCastException.
      return ((Boolean)fn.invoke(this, other)).booleanValue();
    }
    return super.equals(other);
  }
  
  public void channelUnbound(ChannelHandlerContext context, ChannelStateEvent event) throws Exception
  {
    IFn fn = (IFn)RT.get(this.__clojureFnMap, "channelUnbound");
    if (fn != null)
    {
      fn.invoke(this, context, event);
      return;
    }
    super.channelUnbound(context, event);
  }
  
  public void connectRequested(ChannelHandlerContext context, ChannelStateEvent event) throws Exception
  {
    IFn fn = (IFn)RT.get(this.__clojureFnMap, "connectRequested");
    if (fn != null)
    {
      fn.invoke(this, context, event);
      return;
    }
    super.connectRequested(context, event);
  }
  
  public void childChannelOpen(ChannelHandlerContext context, ChildChannelStateEvent event) throws Exception
  {
    IFn fn = (IFn)RT.get(this.__clojureFnMap, "childChannelOpen");
    if (fn != null)
    {
      fn.invoke(this, context, event);
      return;
    }
    super.childChannelOpen(context, event);
  }
  
  public int hashCode()
  {
    IFn fn = (IFn)RT.get(this.__clojureFnMap, "hashCode");
    if (fn != null) {
      // Any Number is accepted, and intValue keeps only the low 32 bits. For example, a Long of
      // 4294967297 yields 1.
      return ((Number)fn.invoke(this)).intValue();
    }
    return super.hashCode();
  }
  
  public void childChannelClosed(ChannelHandlerContext context, ChildChannelStateEvent event) throws Exception
  {
    IFn fn = (IFn)RT.get(this.__clojureFnMap, "childChannelClosed");
    if (fn != null)
    {
      fn.invoke(this, context, event);
      return;
    }
    super.childChannelClosed(context, event);
  }
  
  public void channelConnected(ChannelHandlerContext context, ChannelStateEvent event) throws Exception
  {
    IFn fn = (IFn)RT.get(this.__clojureFnMap, "channelConnected");
    if (fn != null)
    {
      fn.invoke(this, context, event);
      return;
    }
    super.channelConnected(context, event);
  }
  
  public void channelInterestChanged(ChannelHandlerContext context, ChannelStateEvent event) throws Exception
  {
    IFn fn = (IFn)RT.get(this.__clojureFnMap, "channelInterestChanged");
    if (fn != null)
    {
      fn.invoke(this, context, event);
      return;
    }
    super.channelInterestChanged(context, event);
  }
  
  public void setInterestOpsRequested(ChannelHandlerContext context, ChannelStateEvent event) throws Exception
  {
    IFn fn = (IFn)RT.get(this.__clojureFnMap, "setInterestOpsRequested");
    if (fn != null)
    {
      fn.invoke(this, context, event);
      return;
    }
    super.setInterestOpsRequested(context, event);
  }
  
  public void writeRequested(ChannelHandlerContext context, MessageEvent event) throws Exception
  {
    IFn fn = (IFn)RT.get(this.__clojureFnMap, "writeRequested");
    if (fn != null)
    {
      // If the function does not send the event downstream through the context, the message never
      // reaches the channel.
      fn.invoke(this, context, event);
      return;
    }
    super.writeRequested(context, event);
  }
  
  public void channelOpen(ChannelHandlerContext context, ChannelStateEvent event) throws Exception
  {
    IFn fn = (IFn)RT.get(this.__clojureFnMap, "channelOpen");
    if (fn != null)
    {
      fn.invoke(this, context, event);
      return;
    }
    super.channelOpen(context, event);
  }
}
