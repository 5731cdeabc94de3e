import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;

/**
 * The static block runs when the class initializes, so the raltetor namespace is loaded before
 * any method below reads one of these Vars.
 */
public class raltetor_2 {
    static {
        RT.var("clojure.core", "load").invoke("/raltetor");
    }

    /**
     * Each Var is read again on every call, so rebinding the Clojure function takes effect without
     * reloading this class.
     */
    private static final Var mainVar = Var.internPrivate("raltetor", "-main");
    
    /**
     * Forwards main to the function bound to raltetor/-main.
     * Throws UnsupportedOperationException if it is not bound.
     **/
    public static void main(String[] args) {
        // An unbound Var and a Var bound to nil both take the fallback branch.
        Object mainFn = mainVar.isBound()? mainVar.get() : null;
        if (mainFn != null) {
            ((IFn) mainFn).applyTo(RT.seq(args));
        } else {
            throw new UnsupportedOperationException("raltetor/-main not defined");
        }
    }

    private static final Var hashCodeVar = Var.internPrivate("raltetor", "-hashCode");

    /**
     * Forwards (.hashCode this) to raltetor/-hashCode when bound,
     * otherwise falls back to the superclass.
     **/
    public int hashCode() {
        Object hashCodeFn = hashCodeVar.isBound()? hashCodeVar.get() : null;
        if (hashCodeFn != null) {
            // The function must return a Number, and only its int value is kept, so a long result
            // of 4294967297 gives 1.
            return ((Number) ((IFn) hashCodeFn).invoke(this)).intValue();
        } else {
            return super.hashCode();
        }
    }

    private static final Var cloneVar = Var.internPrivate("raltetor", "-clone");

    /**
     * Forwards (.clone this) to raltetor/-clone when bound,
     * otherwise falls back to the superclass.
     **/
    public Object clone() {
        // The try lets checked exceptions from the function or from super.clone pass out although
        // clone declares none.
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

    private static final Var equalsVar = Var.internPrivate("raltetor", "-equals");

    /**
     * Forwards (.equals this other) to raltetor/-equals when bound,
     * otherwise falls back to the superclass.
     **/
    public boolean equals(Object other) {
        Object equalsFn = equalsVar.isBound()? equalsVar.get() : null;
        if (equalsFn != null) {
            // A nil result fails on unboxing, and any non-Boolean result fails the cast.
            return ((Boolean) ((IFn) equalsFn).invoke(this, other)).booleanValue();
        } else {
            return super.equals(other);
        }
    }

    private static final Var toStringVar = Var.internPrivate("raltetor", "-toString");

    /**
     * Forwards (.toString this) to raltetor/-toString when bound,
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
        // Generic erasure makes this cast unchecked, so the original throwable propagates
        // unchanged; the return type only lets callers write "throw rethrow(...)".
        throw (T) thrown;
    }

}
