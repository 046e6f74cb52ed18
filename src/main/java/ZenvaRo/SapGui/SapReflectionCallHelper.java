package ZenvaRo.SapGui;

import ZenvaRo.CustomAccessible.ReflectionHelpers;
import ZenvaRo.SapGui.Wrappers.ScriptingBase;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflective calls on SAP GUI objects, which live in SAP's own class loader, and on the wrappers
 * for the host's scripting requests.
 */
public class SapReflectionCallHelper {

    /**
     * The result, or null when the object is null, the method is missing or the call fails.
     */
    public static Object callMethod(Object object, String methodName, Object[] args) {
        return ReflectionHelpers.callMethod(object, methodName, args);
    }

    public static Object callStaticMethod(Class targetClass, String methodName, Object[] args) {
        return ReflectionHelpers.callStaticMethod(targetClass, methodName, args);
    }

    /**
     * As callMethod, but a missing method or a failed call throws.
     */
    public static Object callMethodOrThrow(Object object, String methodName, Object[] args) {
        if (object == null) {
            throw new IllegalArgumentException("No object to call " + methodName + " on");
        }
        Method method = ReflectionHelpers.getMethod(object.getClass(), methodName, ReflectionHelpers.getArgTypes(args));
        if (method == null) {
            throw new IllegalArgumentException("No method " + methodName + " on " + object.getClass().getName());
        }
        try {
            method.setAccessible(true);
            return method.invoke(object, args);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Calls the wrapper's method and wraps what it returns: a wrapper as itself, a SAP object in
     * its wrapper, a plain value with its plain type.
     */
    public static SapMethodResult handleSapScriptingRequest(ScriptingBase wrapper, String methodName, Object[] args) {
        Object value = callMethodOrThrow(wrapper, methodName, args);
        if (value == null) {
            return new SapMethodResult(null, SapScriptingResultType.Void);
        }
        if (value instanceof ScriptingBase) {
            return SapMethodResult.makeFromSapWrapper((ScriptingBase) value);
        }
        if (value instanceof Boolean) {
            return new SapMethodResult(((Boolean) value).booleanValue());
        }
        if (value instanceof Integer) {
            return new SapMethodResult(value, SapScriptingResultType.Int);
        }
        if (value instanceof Long) {
            return new SapMethodResult(value, SapScriptingResultType.Long);
        }
        if (value instanceof String) {
            return new SapMethodResult(value, SapScriptingResultType.String);
        }
        ScriptingBase wrapped = SapWrapperManager.createWrapper(value);
        return wrapped != null ? SapMethodResult.makeFromSapWrapper(wrapped) : new SapMethodResult(value, SapScriptingResultType.Object);
    }
}
