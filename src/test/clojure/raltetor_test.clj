(ns raltetor-test
  (:use clojure.test
        [raltetor :only [server]]
        [raltetor.sample :only [sum chat]])
  (:import [java.net ConnectException ServerSocket Socket]
           [java.util.logging Handler Logger]))

(defn- connect [port]
  (doto (Socket. "localhost" (int port)) (.setSoTimeout 5000)))

(defn- send! [^Socket socket ^String text]
  (doto (.getOutputStream socket) (.write (.getBytes text "UTF-8")) (.flush)))

(defn- receives?
  "Reads as many bytes from socket as expected has, or fewer when it closes, and compares."
  [^Socket socket ^String expected]
  (let [in (.getInputStream socket) n (count expected) buffer (byte-array n)]
    (loop [read 0]
      (let [r (if (< read n) (.read in buffer read (- n read)) -1)]
        (if (neg? r) (= expected (String. buffer 0 read "UTF-8")) (recur (+ read r)))))))

(defn- closed? [^Socket socket]
  (= -1 (.read (.getInputStream socket))))

(defn- start
  "Starts the server s and returns its port."
  [s]
  (.getPort (.getLocalAddress (.start s))))

(defn- serving
  "Calls (f port) with a started server over callbacks, and stops it after."
  [callbacks f]
  (let [s (server 0 callbacks)]
    (try (f (start s))
         (finally (.stop s)))))

(deftest main-starts-a-sample-or-prints-usage
  (is (re-find #"usage" (with-out-str (raltetor_2/main (into-array String ["nope" "5000"])))))
  (let [port (with-open [free (ServerSocket. 0)] (.getLocalPort free))]
    (is (= "" (with-out-str (raltetor_2/main (into-array String ["sum" (str port)])))))
    (with-open [client (connect port)]
      (send! client "<add value=\"4\"/>")
      (is (receives? client "<sum value=\"4\"/>")))))

(deftest stop-closes-the-server-and-its-connections
  (let [s (server 0 (sum))
        port (start s)]
    (with-open [client (connect port)]
      (send! client "<add value=\"1\"/>")
      (is (receives? client "<sum value=\"1\"/>"))
      (is (not= :hung (deref (future (.stop s)) 5000 :hung)))
      (is (closed? client))
      (is (thrown? ConnectException (connect port))))))

(deftest sum-adds-tags-sent-together-or-split
  (serving (sum)
    (fn [port]
      (with-open [client (connect port)]
        (send! client "<add value=\"2\"/><add value=\"3\"/><add val")
        (is (receives? client "<sum value=\"2\"/><sum value=\"5\"/>"))
        (Thread/sleep 100)
        (send! client "ue=\"-10\"/><other value=\"x\"/>")
        (is (receives? client "<sum value=\"-5\"/>"))))))

(deftest a-bad-add-is-logged-and-closes-only-its-connection
  (let [logged (atom [])
        handler (proxy [Handler] [] (publish [record] (swap! logged conj record)))
        logger (Logger/getLogger "raltetor.internal")]
    (.addHandler logger handler)
    (try
      (serving (sum)
        (fn [port]
          (with-open [bad (connect port) good (connect port)]
            (send! bad "<add value=\"1.5\"/>")
            (is (closed? bad))
            (send! good "<add value=\"1\"/>")
            (is (receives? good "<sum value=\"1\"/>")))))
      (is (instance? NumberFormatException (.getThrown ^java.util.logging.LogRecord (first @logged))))
      (finally (.removeHandler logger handler)))))

(deftest chat-says-to-the-joined-only
  (let [callbacks (chat)]
    (serving callbacks
      (fn [port]
        (with-open [ann (connect port) bob (connect port)]
          (send! ann "<join name=\"ann\"/>")
          (send! bob "<say text=\"lost\"/><join name=\"bob\"/><say text=\"hi\"/>")
          (doseq [client [ann bob]]
            (is (receives? client "<say name=\"bob\" text=\"hi\"/>")))
          (.close bob)
          (loop [tries 50]
            (when (and (pos? tries) (< 1 (count @(:users callbacks))))
              (Thread/sleep 20)
              (recur (dec tries))))
          (is (= ["ann"] (vals @(:users callbacks))))
          (send! ann "<say text=\"bye\"/>")
          (is (receives? ann "<say name=\"ann\" text=\"bye\"/>")))))))
