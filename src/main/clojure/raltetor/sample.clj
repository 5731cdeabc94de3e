(ns raltetor.sample
  "The samples: Sum keeps a running total, Chat passes what its users say to all of them. Each
  record, with its callbacks added under :message and :close, is the callbacks map of one server."
  (:use [raltetor.internal :only [write]]
        [raltetor.xml :only [->Element]]))

(defrecord Sum [sum])

(defn- add
  "On <add value=\"N\"/> adds N to the total and writes <sum value=\"TOTAL\"/> to channel."
  [s channel {:keys [tag attrs]}]
  (when (= tag :add)
    (let [total (swap! (:sum s) + (Long/parseLong (:value attrs)))]
      (write channel (->Element :sum {:value total} "sum" :empty)))))

(defn sum
  "Returns the callbacks of a server that keeps a running total."
  []
  (let [s (->Sum (atom 0))]
    (assoc s :message (partial add s))))

(defrecord Chat [users])

(defn- said
  "<join name=\"ann\"/> names channel; <say text=\"hi\"/> from a named channel is written as
  <say name=\"ann\" text=\"hi\"/> to every named channel."
  [c channel {:keys [tag attrs]}]
  (case tag
    :join (swap! (:users c) assoc channel (:name attrs))
    :say (when-let [name (@(:users c) channel)]
           (let [element (->Element :say {:name name :text (:text attrs)} "say" :empty)]
             (doseq [user (keys @(:users c))]
               (write user element))))
    nil))

(defn chat
  "Returns the callbacks of a chat server."
  []
  (let [c (->Chat (atom {}))]
    (assoc c
      :message (partial said c)
      :close (fn [channel] (swap! (:users c) dissoc channel)))))
