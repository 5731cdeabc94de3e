/*
 * Subclasses ByteArrayOutputStream so that a Clojure map from method-name strings to functions can
 * replace any of its public methods on each instance. Each overridden method looks up its name in
 * __clojureFnMap. If it finds a function, it invokes it with this followed by the call's
 * arguments; otherwise the inherited stream behaviour runs. The map is set with
 * __initClojureFnMappings, extended with __updateClojureFnMappings and read with
 * __getClojureFnMappings. Overloads share one key, so a single function must accept every arity
 * used under that name.
 */
package clojure.contrib.logging.proxy$java.io;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.RT;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 *  Helper class for proxy - don't call directly. 
**/
public class ByteArrayOutputStream$0 extends ByteArrayOutputStream implements IProxy{
    /**
     * Volatile so that a map stored by one thread is seen by methods running on another thread.
     */
    private volatile IPersistentMap __clojureFnMap;

    public ByteArrayOutputStream$0() {  
    }

    /**
     * A negative size makes the superclass constructor throw IllegalArgumentException.
     */
    public ByteArrayOutputStream$0(int size){
        super(size);
    }

    public void __initClojureFnMappings(IPersistentMap m) {
         __clojureFnMap = m;
    }

    public void __updateClojureFnMappings(IPersistentMap m) {
         // cons adds m's entries to the current persistent map, so a key present in both now maps
         // to m's function, and the field is replaced by the new map.
         __clojureFnMap = (IPersistentMap) __clojureFnMap.cons(m);
    }

    public IPersistentMap __getClojureFnMappings() {
         return __clojureFnMap;
    }

    public void write(int b) {
        // Until a map is installed the field is null, and RT.get on a null map yields null, so the
        // inherited write runs.
        Object f = RT.get(__clojureFnMap, "write");
        if(f != null)
            ((IFn) f).invoke(this,b);
        else
                super.write(b);
    }

    public void flush() {
        try {
            Object f = RT.get(__clojureFnMap, "flush");
            if(f != null)
                ((IFn) f).invoke(this);
            else
                    super.flush();
        } catch (Throwable undeclared) {
            // The superclass flush may throw IOException, which this signature does not declare;
            // rethrow passes it, or any function error, through unchanged.
            throw rethrow(undeclared);
        }
    }

    public String toString() {
        Object f = RT.get(__clojureFnMap, "toString");
        if(f != null)
            return (String) ((IFn) f).invoke(this);
        else
                return super.toString();
    }

    public void writeTo(OutputStream out) {
        try {
            Object f = RT.get(__clojureFnMap, "writeTo");
            if(f != null)
                ((IFn) f).invoke(this,out);
            else
                    super.writeTo(out);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public String toString(String charsetName) {
        try {
            // Shares the toString key with the other two overloads, so the function receives
            // (this, charsetName) here and (this) or (this, hibyte) elsewhere.
            Object f = RT.get(__clojureFnMap, "toString");
            if(f != null)
                return (String) ((IFn) f).invoke(this,charsetName);
            else
                    return super.toString(charsetName);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public void reset() {
        Object f = RT.get(__clojureFnMap, "reset");
        if(f != null)
            ((IFn) f).invoke(this);
        else
                super.reset();
    }

    public String toString(int hibyte) {
        Object f = RT.get(__clojureFnMap, "toString");
        if(f != null)
            return (String) ((IFn) f).invoke(this,hibyte);
        else
                return super.toString(hibyte);
    }

    public Object clone() {
        try {
            Object f = RT.get(__clojureFnMap, "clone");
            if(f != null)
                return ((IFn) f).invoke(this);
            else
                    return super.clone();
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public boolean equals(Object other) {
        Object f = RT.get(__clojureFnMap, "equals");
        // The function must return a Boolean; any other result raises ClassCastException.
        if(f != null)
            return ((Boolean) ((IFn) f).invoke(this,other)).booleanValue();
        else
                return super.equals(other);
    }

    public void write(byte[] b, int off, int len) {
        Object f = RT.get(__clojureFnMap, "write");
        if(f != null)
            ((IFn) f).invoke(this,b,off,len);
        else
                super.write(b,off,len);
    }

    public void write(byte[] b) {
        try {
            Object f = RT.get(__clojureFnMap, "write");
            if(f != null)
                ((IFn) f).invoke(this,b);
            else
                    super.write(b);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public void close() {
        try {
            Object f = RT.get(__clojureFnMap, "close");
            if(f != null)
                ((IFn) f).invoke(this);
            else
                    super.close();
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public int hashCode() {
        Object f = RT.get(__clojureFnMap, "hashCode");
        // Any Number result is narrowed with intValue, so a Long of 7 becomes 7, and a value
        // beyond int range keeps only its low 32 bits.
        if(f != null)
            return ((Number) ((IFn) f).invoke(this)).intValue();
        else
                return super.hashCode();
    }

    public int size() {
        Object f = RT.get(__clojureFnMap, "size");
        if(f != null)
            return ((Number) ((IFn) f).invoke(this)).intValue();
        else
                return super.size();
    }

    public byte[] toByteArray() {
        Object f = RT.get(__clojureFnMap, "toByteArray");
        if(f != null)
            return (byte[]) ((IFn) f).invoke(this);
        else
                return super.toByteArray();
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable leaves as it is; the
        // return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

}
