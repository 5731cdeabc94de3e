(ns raltetor.internal
  "Netty plumbing: the handler of each connection, writing elements, and the server bootstrap."
  (:use [clojure.contrib.logging :only [error]]
        [raltetor.xml :only [parse emit]])
  (:import [java.util.concurrent Executors]
           [org.jboss.netty.bootstrap ServerBootstrap]
           [org.jboss.netty.buffer ChannelBuffer ChannelBuffers]
           [org.jboss.netty.channel Channel ChannelHandler ChannelPipelineFactory Channels
            ExceptionEvent SimpleChannelHandler]
           [org.jboss.netty.channel.group ChannelGroup]
           [org.jboss.netty.channel.socket.nio NioServerSocketChannelFactory]
           [org.jboss.netty.util CharsetUtil]))

(defn handler
  "Returns the handler of one connection. It adds its channel to channels when it opens, parses
  the bytes that come after the rest of an unfinished tag kept from the last message, and calls
  ((:message callbacks) channel element) for each element, and ((:close callbacks) channel), when
  given, once the channel is closed. An exception is logged and closes the channel."
  [^ChannelGroup channels callbacks]
  (let [rest (atom "")]
    (proxy [SimpleChannelHandler] []
      (channelOpen [context event]
        (.add channels (.getChannel event)))
      (messageReceived [context event]
        (let [text (.toString ^ChannelBuffer (.getMessage event) CharsetUtil/UTF_8)
              [elements more] (parse (str @rest text))]
          (reset! rest more)
          (doseq [element elements]
            ((:message callbacks) (.getChannel event) element))))
      (channelClosed [context event]
        (when-let [close (:close callbacks)]
          (close (.getChannel event))))
      (exceptionCaught [context ^ExceptionEvent event]
        (error (str "closing " (.getChannel event)) (.getCause event))
        (.close (.getChannel event))))))

(defn write
  "Writes (emit element) to channel as UTF-8."
  [^Channel channel element]
  (.write channel (ChannelBuffers/copiedBuffer ^CharSequence (emit element) CharsetUtil/UTF_8)))

(defn bootstrap
  "Returns a ServerBootstrap on NIO and cached thread pools, which gives each connection its own
  handler over channels and callbacks."
  [channels callbacks]
  (doto (ServerBootstrap. (NioServerSocketChannelFactory. (Executors/newCachedThreadPool)
                                                          (Executors/newCachedThreadPool)))
    (.setPipelineFactory
     (reify ChannelPipelineFactory
       (getPipeline [_]
         (Channels/pipeline (into-array ChannelHandler [(handler channels callbacks)])))))))
