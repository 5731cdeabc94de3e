(ns raltetor.xml
  "Reads and writes XML elements one tag at a time, as they come over a connection.")

(defrecord Element [tag attrs qname state])
