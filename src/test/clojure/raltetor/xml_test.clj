(ns raltetor.xml-test
  (:use clojure.test raltetor.xml))

(deftest parse-reads-each-complete-tag-and-keeps-the-unfinished-one
  (let [[elements rest] (parse (str "<?xml version=\"1.0\"?>text<!-- <b> -->"
                                    "<a x=\"1 > 0\"><p:b y='&lt;&gt;&amp;&quot;&apos;'/>more</a>"
                                    "<c z=\"<d/>"))]
    (is (= [(->Element :a {:x "1 > 0"} "a" :open)
            (->Element :b {:y "<>&\"'"} "p:b" :empty)
            (->Element :a {} "a" :close)]
           elements))
    (is (= "<c z=\"<d/>" rest))))

(deftest parse-reads-back-what-emit-wrote
  (doseq [element [(->Element :a {:v "<\"&'>"} "p:a" :open)
                   (->Element :a {} "p:a" :close)
                   (->Element :b {:n "3" :m ""} "b" :empty)]]
    (is (= [[element] ""] (parse (emit element))))))
