(ns raltetor.xml
  "Reads and writes XML elements one tag at a time, as they come over a connection."
  (:use [clojure.string :only [escape replace]])
  (:refer-clojure :exclude [replace]))

(defrecord Element [tag attrs qname state])

(def ^:private markup
  "A complete <...>: a comment, or anything up to the first > outside quotes."
  #"<(?:!--[\s\S]*?--|(?!!--)(?:[^>\"']|\"[^\"]*\"|'[^']*')*)>")

(def ^:private tag-pattern
  #"<(/?)([^\s/>=\"'<!?]+)((?:\s+[^\s/>=\"']+\s*=\s*(?:\"[^\"]*\"|'[^']*'))*)\s*(/?)>")

(def ^:private attr-pattern #"([^\s/>=\"']+)\s*=\s*(?:\"([^\"]*)\"|'([^']*)')")

(def ^:private entities {"lt" "<" "gt" ">" "amp" "&" "quot" "\"" "apos" "'"})

(defn- unescape [s]
  (replace s #"&(lt|gt|amp|quot|apos);" (fn [[_ entity]] (entities entity))))

(defn- element
  "Returns the Element that the complete markup s stands for, or nil when s is no tag."
  [s]
  (when-let [[_ close qname attrs empty] (re-matches tag-pattern s)]
    (Element. (keyword (subs qname (inc (.lastIndexOf ^String qname ":"))))
              (into {} (for [[_ k v1 v2] (re-seq attr-pattern attrs)]
                         [(keyword k) (unescape (or v1 v2))]))
              qname
              (cond (seq close) :close (seq empty) :empty :else :open))))

(defn parse
  "Returns [elements rest]: an Element for each complete tag of s, in order, and rest, the text
  from the first incomplete tag on (\"\" when none). Text between tags, and complete markup that is
  no tag, such as <?xml ...?> or <!-- ... -->, are skipped."
  [^String s]
  (let [m (re-matcher markup s)]
    (loop [from 0 elements []]
      (let [start (.indexOf s "<" (int from))]
        (cond (neg? start) [elements ""]
              (.lookingAt (.region m start (count s)))
              (recur (.end m) (if-let [e (element (.group m))] (conj elements e) elements))
              :else [elements (subs s start)])))))

(def ^:private escapes {\& "&amp;" \< "&lt;" \> "&gt;" \" "&quot;"})

(defn emit
  "Returns element as the text of its tag: <qname k=\"v\">, </qname> or <qname k=\"v\"/> by its
  state. Values are written with str and escaped, so that parse reads them back."
  [{:keys [qname attrs state]}]
  (str "<" (when (= state :close) "/") qname
       (apply str (for [[k v] attrs] (str " " (name k) "=\"" (escape (str v) escapes) "\"")))
       (when (= state :empty) "/") ">"))
