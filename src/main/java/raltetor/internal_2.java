package raltetor;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;

/**
 * This class forwards its methods to functions in the raltetor.internal namespace, which the
 * static block loads on class initialization.
 */
public class internal_2 {
    static {
        RT.var("clojure.core", "load").invoke("/raltetor/internal");
    }

    /**
     * The Var is fetched once here but read on every call, so a later redefinition of -main is
     * picked up.
     */
    private static final Var mainVar = Var.internPrivate("raltetor.internal", "-main");
    
    /**
     * Forwards main to the function bound to raltetor.internal/-main.
     * Throws UnsupportedOperationException if it is not bound.
     **/
    public static void main(String[] args) {
        // An unbound Var and one bound to nil are treated alike, and both reach the exception.
        Object mainFn = mainVar.isBound()? mainVar.get() : null;
        if (mainFn != null) {
            ((IFn) mainFn).applyTo(RT.seq(args));
        } else {
            throw new UnsupportedOperationException("raltetor.internal/-main not defined");
        }
    }

    private static final Var hashCodeVar = Var.internPrivate("raltetor.internal", "-hashCode");

    /**
     * Forwards (.hashCode this) to raltetor.internal/-hashCode when bound,
     * otherwise falls back to the superclass.
     **/
    public int hashCode() {
        Object hashCodeFn = hashCodeVar.isBound()? hashCodeVar.get() : null;
        if (hashCodeFn != null) {
            // The function must return a Number. Its int value is used, so a long result is
            // narrowed to its low 32 bits.
            return ((Number) ((IFn) hashCodeFn).invoke(this)).intValue();
        } else {
            return super.hashCode();
        }
    }

    private static final Var cloneVar = Var.internPrivate("raltetor.internal", "-clone");

    /**
     * Forwards (.clone this) to raltetor.internal/-clone when bound,
     * otherwise falls back to the superclass.
     **/
    public Object clone() {
        // This try block is needed because super.clone declares a checked exception that clone
        // does not.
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

    private static final Var equalsVar = Var.internPrivate("raltetor.internal", "-equals");

    /**
     * Forwards (.equals this other) to raltetor.internal/-equals when bound,
     * otherwise falls back to the superclass.
     **/
    public boolean equals(Object other) {
        Object equalsFn = equalsVar.isBound()? equalsVar.get() : null;
        if (equalsFn != null) {
            // A nil or non-Boolean result from -equals fails here instead of being read as false.
            return ((Boolean) ((IFn) equalsFn).invoke(this, other)).booleanValue();
        } else {
            return super.equals(other);
        }
    }

    private static final Var toStringVar = Var.internPrivate("raltetor.internal", "-toString");

    /**
     * Forwards (.toString this) to raltetor.internal/-toString when bound,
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
        // The cast is unchecked, so any throwable, checked or not, escapes unchanged. The return
        // type exists only for the "throw rethrow(...)" form.
        throw (T) thrown;
    }

}
