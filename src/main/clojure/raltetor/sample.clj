(ns raltetor.sample
  "The samples: Sum keeps a running total, Chat passes what its users say to all of them. Each
  record, with :message and :close added, is the callbacks of one server.")

(defrecord Sum [sum])

(defrecord Chat [users])
