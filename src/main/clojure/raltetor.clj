(ns raltetor
  "Serves XML elements over TCP. The samples sum and chat start from -main."
  (:use [clojure.contrib.logging :only [info]]
        [raltetor.internal :only [bootstrap]])
  (:require raltetor.sample)
  (:import [java.net InetSocketAddress]
           [org.jboss.netty.bootstrap ServerBootstrap]
           [org.jboss.netty.channel.group DefaultChannelGroup]))

(defn server
  "Returns a raltetor.Bootstrap that serves port (0 takes a free one) with callbacks: :message, a
  function of the channel and each element it sends, and :close, of each channel that closes.
  .start returns the bound server Channel; .stop closes it and every connection."
  [port callbacks]
  (let [channels (DefaultChannelGroup. "raltetor")
        ^ServerBootstrap boot (bootstrap channels callbacks)]
    (reify raltetor.Bootstrap
      (start [_]
        (let [channel (.bind boot (InetSocketAddress. (int port)))]
          (.add channels channel)
          (info (str "listening on " (.getLocalAddress channel)))
          channel))
      (stop [_]
        (.awaitUninterruptibly (.close channels))
        (.releaseExternalResources boot)))))

(def ^:private samples {"sum" raltetor.sample/sum, "chat" raltetor.sample/chat})

(defn -main
  "Starts the sample named sum or chat on port, and stops it when the program ends."
  [& [sample port]]
  (if-let [callbacks-of (and port (samples sample))]
    (let [s (server (Integer/parseInt port) (callbacks-of))]
      (.start s)
      (.addShutdownHook (Runtime/getRuntime) (Thread. #(.stop s))))
    (println "usage: raltetor_2 sum|chat PORT")))
