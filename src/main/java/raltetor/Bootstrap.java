/*
 * Declares start and stop operations, each returning an untyped Object.
 */
package raltetor;

public interface Bootstrap {
    public Object start();
    public Object stop();
}
