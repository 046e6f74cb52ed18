/*
 * Immutable outcome of one reflective call: the value returned, the method's declared return type,
 * and whether the call succeeded.
 */
package ZenvaRo.CustomAccessible;

public class ReflectionCallResult {
    public final Object returnedObject;
    public final Class methodReturnType;
    public final boolean successfulCall;

    /**
     * Failure result; successfulCall separates it from a successful void call, which also returns
     * null.
     */
    public ReflectionCallResult() {
        returnedObject = null;
        methodReturnType = null;
        successfulCall = false;
    }

    public ReflectionCallResult(Object object, Class clazz) {
        returnedObject = object;
        methodReturnType = clazz;
        successfulCall = true;
    }
}
