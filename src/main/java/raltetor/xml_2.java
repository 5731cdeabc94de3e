package raltetor;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;

/**
 * This class forwards its methods to functions in the raltetor.xml namespace, which the static
 * block loads before the methods run.
 */
public class xml_2 {
    static {
        RT.var("clojure.core", "load").invoke("/raltetor/xml");
    }

    /**
     * Every method reads its Var at call time, so a rebound function is used on the next call.
     */
    private static final Var mainVar = Var.internPrivate("raltetor.xml", "-main");
    
    /**
     * Forwards main to the function bound to raltetor.xml/-main.
     * Throws UnsupportedOperationException if it is not bound.
     **/
    public static void main(String[] args) {
        // Both an unbound Var and a nil binding count as not defined.
        Object mainFn = mainVar.isBound()? mainVar.get() : null;
        if (mainFn != null) {
            ((IFn) mainFn).applyTo(RT.seq(args));
        } else {
            throw new UnsupportedOperationException("raltetor.xml/-main not defined");
        }
    }

    private static final Var hashCodeVar = Var.internPrivate("raltetor.xml", "-hashCode");

    /**
     * Forwards (.hashCode this) to raltetor.xml/-hashCode when bound,
     * otherwise falls back to the superclass.
     **/
    public int hashCode() {
        Object hashCodeFn = hashCodeVar.isBound()? hashCodeVar.get() : null;
        if (hashCodeFn != null) {
            // The int value of the returned Number is kept. For example, a long of 4294967297
            // yields 1.
            return ((Number) ((IFn) hashCodeFn).invoke(this)).intValue();
        } else {
            return super.hashCode();
        }
    }

    private static final Var cloneVar = Var.internPrivate("raltetor.xml", "-clone");

    /**
     * Forwards (.clone this) to raltetor.xml/-clone when bound,
     * otherwise falls back to the superclass.
     **/
    public Object clone() {
        // The try block passes on checked exceptions from the function or super.clone without
        // declaring them.
        try {
            Object cloneFn = cloneVar.isBound()? cloneVar.get() : null;
            if (cloneFn != null) {
                return ((IFn) cloneFn).invoke(this);
            } else {
                return super.clone();
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static final Var equalsVar = Var.internPrivate("raltetor.xml", "-equals");

    /**
     * Forwards (.equals this other) to raltetor.xml/-equals when bound,
     * otherwise falls back to the superclass.
     **/
    public boolean equals(Object other) {
        Object equalsFn = equalsVar.isBound()? equalsVar.get() : null;
        if (equalsFn != null) {
            // The result must be a Boolean, because nil fails on unboxing.
            return ((Boolean) ((IFn) equalsFn).invoke(this, other)).booleanValue();
        } else {
            return super.equals(other);
        }
    }

    private static final Var toStringVar = Var.internPrivate("raltetor.xml", "-toString");

    /**
     * Forwards (.toString this) to raltetor.xml/-toString when bound,
     * otherwise falls back to the superclass.
     **/
    public String toString() {
        Object toStringFn = toStringVar.isBound()? toStringVar.get() : null;
        if (toStringFn != null) {
            return (String) ((IFn) toStringFn).invoke(this);
        } else {
            return super.toString();
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure leaves this cast unchecked, so the original throwable propagates as is.
        throw (T) thrown;
    }

}
