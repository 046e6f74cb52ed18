package ZenvaRo.CustomAccessible;

import ZenvaRo.Logger.UiPathLogger;
import ZenvaRo.Logger.UiPathLoggerManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Utility class, useful on reflection-related code, uses {@link UiPathLoggerManager} to obtain a logger and prioritizes reflected methods over other calls.
 */
public class ReflectionHelpers {

    /**
     * Every getArgTypes call with null args returns this same array, so callers must not write
     * into what it returns.
     */
    private static final Class[] EMPTY_CLASS_PARAMETERS = new Class[] {};
    private static UiPathLogger logger = UiPathLoggerManager.getLogger();

    /**
     * Equivalent calling callMethod(source, targetMethodName, null);
     * @param object object to search reflected method in, result of the call will be primarily a reflected call
     * @param targetMethodName method name to call on reflection
     * @return the result of the call, null if object is null, if target method not found or if the call failed.
     * @see #callMethod(Object, String, Object[])
     */
    public static Object callMethod(Object object, String targetMethodName) {
        // A null argument array resolves to a no-argument method; Method.invoke accepts null args
        // when there are zero parameters.
        return callMethod(object, targetMethodName, null);
    }

    /**
     * Equivalent calling callDeclaredMethod(source, targetMethodName, null);
     * @param object object to search reflected method in, result of the call will be primarily a reflected call
     * @param targetMethod method name to call on reflection
     * @return the result of the call, null if object is null, if target method not found or if the call failed.
     * @see #callDeclaredMethod(Object, String, Object[])
     */
    public static Object callDeclaredMethod(Object object, String targetMethod) {
        return callDeclaredMethod(object, targetMethod, null);
    }

    /**
     *
     * @param targetClass
     * @param targetMethodName
     * @param args
     * @return null if method not found or if error is raised, the returned object if no other problem occurs.
     */
    public static Object callStaticMethod(Class targetClass, String targetMethodName, Object[] args) {
        if (targetClass == null || targetMethodName == null) {
            logger.error("Invalid arguments");
            return null;
        }

        Class[] types = getArgTypes(args);
        Method method = getMethod(targetClass, targetMethodName, types);
        // The null receiver works only for static methods. A null result can mean a failure, a
        // void method or a null return value.
        ReflectionCallResult res = invokeMethod(null, method, args);

        return res.returnedObject;
    }

    /**
     * Call a reflected method in given object
     * @param object object to search reflected method in, result of the call will be primarily a reflected call
     * @param targetMethodName method name to call
     * @param args arguments to be send to the reflected method call, accepted arguments may be: null, Strings, primitives, Objects or array of Objects
     * @return Null if: object is null; if target method not found on given object
     * @see #getMethod(Class, String, Class[])
     */
    public static Object callMethod(Object object, String targetMethodName, Object[] args) {
        if (object == null) {
            logger.error("Reflection to call method " + targetMethodName + ", can't run, source is null");
            return null;
        }

        // Argument types come from the runtime values, so Number wrappers become primitives and
        // null values become Object; see getArgTypes.
        Class[] types = getArgTypes(args);
        Method method = getMethod(object.getClass(), targetMethodName, types);
        ReflectionCallResult res = invokeMethod(object, method, args);

        return res.returnedObject;
    }

    /**
     * Call a reflected declared method in given object
     * @param object object to search reflected declared method in, result of the call will be primarily a reflected call
     * @param targetMethodName method name to call
     * @param args arguments to be send to the reflected method call, accepted arguments may be: null, Strings, primitives, Objects or array of Objects
     * @return Null if: object is null; if target method not found on given object.
     * @see #getDeclaredMethod(Class, String, Class[])
     */
    public static Object callDeclaredMethod(Object object, String targetMethodName, Object[] args) {
        if (object == null) {
            logger.error("Reflection to call declared method " + targetMethodName + ", can't run, source is null");
            return null;
        }

        Class[] types = getArgTypes(args);
        // Declared lookup also reaches private members of superclasses, and the match is made
        // accessible before it is invoked.
        Method method = getDeclaredMethod(object.getClass(), targetMethodName, types);
        ReflectionCallResult res = invokeMethod(object, method, args);

        return res.returnedObject;
    }

    /**
     * Call a reflected declared method in given object
     * @param object object to search reflected declared method in, result of the call will be primarily a reflected call
     * @param targetMethodName method name to call
     * @param args arguments to be send to the reflected method call, accepted arguments may be: null, Strings, primitives, Objects or array of Objects
     * @param argumentsTypes types of the arguments, used by {@link Class#getMethod(String, Class[])} or {@link Class#getDeclaredMethod(String, Class[])}
     * @return Null if: object is null; if target method not found on given object.
     * @see #getDeclaredMethod(Class, String, Class[])
     */
    public static Object callDeclaredMethod(Object object, String targetMethodName, Object[] args, Class[] argumentsTypes) {
        if (object == null) {
            logger.error("Reflection to call declared method " + targetMethodName + ", can't run, source is null");
            return null;
        }

        // Explicit types skip getArgTypes, so wrapper or interface parameters that derived types
        // cannot express can be targeted exactly; args must line up with them.
        Method method = getDeclaredMethod(object.getClass(), targetMethodName, argumentsTypes);
        ReflectionCallResult res = invokeMethod(object, method, args);

        return res.returnedObject;
    }

    /**
     * Call a reflected constructor in given class type
     * @param objectType class type of object to search reflected constructor in, result of the call will be primarily a reflected call
     * @param args arguments to be send to the reflected constructor call, accepted arguments may be: null, Strings, primitives, Objects or array of Objects
     * @return if args is null but there is a declared constructor with no parameters will return the created object, or null if none found.
     * @see #getDeclaredConstructor(Class, Class[])
     * @see #getArgTypes(Object[])
     */
    public static Object callDeclaredConstructor(Class objectType, Object[] args) {
        Class[] types = getArgTypes(args);
        // Constructors are not inherited, so only the class's own constructors are searched.
        Constructor cs = getDeclaredConstructor(objectType, types);
        return invokeConstructor( cs, args);
    }

    /**
     * Call a reflected constructor in given class type
     * @param objectType class type of object to search reflected constructor in, result of the call will be primarily a reflected call
     * @param args arguments to be send to the reflected constructor call, accepted arguments may be: null, Strings, primitives, Objects or array of Objects
     * @param argumentsTypes types of the arguments, used by {@link Class#getDeclaredConstructor(Class[])}
     * @return if args is null but there is a declared constructor with no parameters will return the created object, or null if none found.
     * @see #getDeclaredConstructor(Class, Class[])
     * @see #getArgTypes(Object[])
     */
    public static Object callDeclaredConstructor(Class objectType, Object[] args, Class[] argumentsTypes) {
        // The class must not be null; only SecurityException is caught around the constructor
        // lookup.
        Constructor cs = getDeclaredConstructor(objectType, argumentsTypes);
        return invokeConstructor( cs, args);
    }

    /**
     * Returns a Method object for the public method in the class.
     * @param objectType
     * @param methodName
     * @param argTypes
     * @return
     * 	-null if no method was found with given name and arguments
     * 	- A Method object if the method was found in the given class type or in one of the super classes
     */
    public static Method getMethod(Class objectType, String methodName, Class[] argTypes) {
        // Public lookup never changes accessibility here; invokeMethod still calls setAccessible
        // before invoking.
        return getMethodInternal(objectType, methodName, argTypes, false);
    }

    public static Method getDeclaredMethod(Class objectType, String methodName, Class[] argTypes) {
        // Finds private and protected methods of the class and, through the superclass walk, of
        // its ancestors.
        return getMethodInternal(objectType, methodName, argTypes, true);
    }

    protected static Method getMethodInternal(Class objectType, String methodName, Class[] argTypes, boolean declared) {
        Method method = null;
        try {
            /* Check if there is a method match with argTypes in the current class type,
             * since we can't use the simple getMethod or getDeclaredMethod due to primitive to wrapper implicit conversion we use iteration over matching method names - very costly when there is no match.
             */
            try {
                // An exact match on name and types is used without scoring; the scan below runs
                // only when it fails.
                if(!declared)
                    method = objectType.getMethod(methodName, argTypes);
                else
                    method = objectType.getDeclaredMethod(methodName, argTypes);
            }
            catch(NoSuchMethodException e) {
                // ignored
            }

            Exception exception = null;
            if(method == null) { // not found yet
                Class currentClassType = objectType;
                // In declared mode the scan stops before Object, so methods declared only by
                // Object are reachable just through the exact lookup above. An interface's walk
                // ends at its null superclass.
                while(currentClassType != null && currentClassType != Object.class && method == null) {
                    // Reset for each class, so only the failure from the last class searched is
                    // logged, and nothing once a match is found.
                    exception = null;
                    try {
                        if(!declared) {
                            Method[] methods = currentClassType.getMethods();
                            method = getMatchingMethod(methods, methodName, argTypes);
                        }
                        else {
                            Method[] methods = currentClassType.getDeclaredMethods();
                            method = getMatchingMethod(methods, methodName, argTypes);

                        }
                    }
                    catch (SecurityException e) { exception = e; }
                    catch(NoSuchMethodException e) { exception = e; }

                    if(method != null)
                        break;
                    else {
                        logger.info("Reflection " + "getDeclaredMethod" + " [" + methodName + "] NOT found in class " + currentClassType.toString() + "; searching in super class");
                    }
                    currentClassType = currentClassType.getSuperclass();
                }

                if(exception != null)
                    logger.exception("Exception", exception);
            }
            // Non-public matches are opened here so that later invoke calls can reach them.
            if(declared && method!=null)
                method.setAccessible(true);
        }
        catch (SecurityException e) {
            logger.exception("Exception", e);
        }
        return method;
    }

    /**
     * A null method yields a failed result without logging. Every exception is caught and logged,
     * so callers only see successfulCall set to false.
     */
    public static ReflectionCallResult invokeMethod(Object object, Method method, Object[] args) {
        try	{
            if (method != null) {
                method.setAccessible(true);
                // For a void method invoke returns null, so the result still counts as successful
                // with a null returnedObject.
                return new ReflectionCallResult(method.invoke(object, args), method.getReturnType());
            }
        }
        catch (IllegalArgumentException e) { logger.exception("Exception", e); }
        catch (IllegalAccessException e) { logger.exception("Exception", e); }
        catch (InvocationTargetException e) { logger.exception("Exception: ", e); }
        catch (Exception e) { logger.exception("Exception: " + method.getName() + " on class: " + (object == null ? null : object.getClass()) + " ex: ", e); }

        return new ReflectionCallResult();
    }

    /**
     * @param args
     * @return the classes representing the types of the arguments, number wrappers are replaced by their primitive types and null arguments default to Object.
     * returns an empty array of type Class if args is null.
     */
    public static Class[] getArgTypes(Object[] args) {
        // Example: {5, "a", null, true} gives {int, String, Object, Boolean}. Boolean and
        // Character are not Numbers and stay as wrappers.
        Class arg = null;
        Class[] argTypes;
        if(args != null) {
            int i = 0;
            argTypes = new Class[args.length];
            while(i < args.length) {
                arg = null;
                if(args[i] != null) {
                    arg = args[i].getClass();
                }
                else {
                    logger.error("null argument, defaulting to Object class");
                    // A null value then matches only parameters declared as Object, since the
                    // parameter type must accept Object.
                    arg = Object.class;
                }

                if(Number.class.isAssignableFrom(arg)) {
                    // Number subclasses without a primitive, such as BigDecimal, keep their own
                    // class.
                    Class primitive = getPrimitiveType(arg);
                    if(primitive != null)
                        arg = primitive;
                }

                argTypes[i] = arg;
                i++;
            }
        }
        else {
            argTypes = EMPTY_CLASS_PARAMETERS;
        }
        return argTypes;
    }

    public static Object getStaticField(Class objectType, String fieldName) {
        // Only public fields are read (allDeclared is false), and objectType must be non-null or
        // getFieldInternal throws.
        if(fieldName == null)
            throw new NullPointerException();

        return getFieldInternal(objectType, null, fieldName, false, false);
    }

    public static Object getDeclaredField(Object object, String fieldName) {
        if(object == null || fieldName == null)
            throw new NullPointerException();

        return getFieldInternal(object.getClass(), object, fieldName, true, false);
    }

    public static Object getDeclaredField(Class clazz, String fieldName) {
        if(clazz == null || fieldName == null)
            throw new NullPointerException();

        return getFieldInternal(clazz, null, fieldName, true, false);
    }

    public static Object getDeclaredField(Object object, String fieldName, boolean quiet) {
        if(object == null || fieldName == null)
            throw new NullPointerException();

        return getFieldInternal(object.getClass(), object, fieldName, true, quiet);
    }

    public static Object getDeclaredField(Class objectType, String fieldName, boolean quiet) {
        if(objectType == null || fieldName == null)
            throw new NullPointerException();

        return getFieldInternal(objectType, null, fieldName, true, quiet);
    }

    public static Field getFieldObjectInternal(Class objectType, boolean allDeclared, String fieldName) {
        return getFieldObjectInternal(objectType, fieldName, allDeclared, false);
    }

    /**
     * object is null for static reads. A null result means the field is missing, could not be
     * read, or really holds null.
     */
    protected static Object getFieldInternal(Class objectType, Object object, String fieldName, boolean allDeclared, boolean quiet) {
        if(objectType == null || fieldName == null)
            throw new NullPointerException();

        Field field = getFieldObjectInternal(objectType, fieldName, allDeclared, quiet);
        if(field != null) {
            try	{
                // Declared lookups can return private fields, so those are opened first; public
                // ones are read as they are.
                if(allDeclared)
                    field.setAccessible(true);
                return field.get(object);
            }
            catch (IllegalArgumentException e) { logger.exception("setAccessible/get exception", e); }
            catch (IllegalAccessException e) { logger.exception("setAccessible/get exception", e); }
            catch (SecurityException e) { logger.exception("setAccessible/get exception", e); }
            catch (Throwable t) { logger.exception("generic exception or error", t); }
        }

        // Reached both when no field was found and when reading it threw, so this warning alone
        // does not tell the two cases apart.
        if(!quiet)
            logger.warning("Field not found: " + fieldName + " class: " + objectType);

        return null;
    }

    protected static Field getFieldObjectInternal(Class objectType, String fieldName, boolean allDeclared, boolean quiet) {
        if(objectType == null || fieldName == null)
            throw new NullPointerException();

        Field field = null;
        /* Check if there is a field with the exact same name in the current class type, else check its superclass... */
        Class currentClassType = objectType;
        Exception exception = null;
        // getField already searches public fields of superclasses and interfaces; the walk matters
        // for getDeclaredField, which only sees the given class. An interface's walk ends at its
        // null superclass.
        while(currentClassType != null && currentClassType != Object.class) {
            // Only the last lookup failure is kept for logging, and none once a field is found.
            exception = null;
            try {
                if(!allDeclared)
                    field = currentClassType.getField(fieldName);
                else
                    field = currentClassType.getDeclaredField(fieldName);
            }
            catch (NoSuchFieldException e) { exception = e; }
            catch (SecurityException e) { exception = e; }

            if(field != null)
                break;
            else {
                if(!quiet)
                    logger.info(" [" + fieldName + "] field NOT found in class " + currentClassType.toString() + "; searching in super class");
            }

            currentClassType = currentClassType.getSuperclass();
        }

        if(exception != null && !quiet)
            logger.exception("Exception", exception);

        return field;
    }

    public static void setDeclaredField(Object object, String fieldName, Object fieldValue) {
        if(object == null || fieldName == null)
            throw new NullPointerException();
        // Field.set unboxes wrappers for primitive fields. A value of the wrong type throws
        // IllegalArgumentException, which is logged, not rethrown.
        setFieldInternal(object.getClass(), object, fieldName, fieldValue, true, false);
    }
    protected static void setFieldInternal(Class objectType, Object object, String fieldName, Object fieldValue, boolean allDeclared, boolean quiet) {
        if(objectType == null || fieldName == null)
            throw new NullPointerException();

        Field field = getFieldObjectInternal(objectType, fieldName, allDeclared, quiet);

        if(field != null) {
            try	{
                if(allDeclared)
                    field.setAccessible(true);
                field.set(object, fieldValue);
                return;
            }
            catch (IllegalArgumentException e) { logger.exception("setAccessible/get exception", e); }
            catch (IllegalAccessException e) { logger.exception("setAccessible/get exception", e);  }
            catch (SecurityException e) { logger.exception("setAccessible/get exception", e);  }
            catch (Throwable t) { logger.exception("generic exception or error", t); }
        }

        // Reached both when no field was found and when writing it threw.
        if(!quiet)
            logger.warning("Field not found: " + fieldName + " class: " + objectType);
    }

    // TODO: Check nothing uses this method besides callDeclaredConstructor()
    protected static Object invokeConstructor(Constructor constructor, Object[] args) {
        // A null args array is accepted for a no-argument constructor. Any failure, including a
        // missing constructor, returns null.
        try	{

            if (constructor != null)
                return constructor.newInstance(args);
            else
                logger.error("Constructor not found");
        }
        catch (InstantiationException e) { logger.exception("invokeConstructor", e); }
        catch (IllegalAccessException e) { logger.exception("invokeConstructor", e); }
        catch (IllegalArgumentException e) { logger.exception("invokeConstructor", e); }
        catch (InvocationTargetException e) { logger.exception("invokeConstructor", e); }

        return null;
    }

    protected static Constructor getDeclaredConstructor(Class objectType,Class[] args) {
        Constructor constructor = null;/* Check if there is a constructor with the exact same arguments in the current class type, else match its constructors loosely (constructors are not inherited)... */
        try {
            try {
                // A null objectType throws here; only SecurityException is caught around the
                // lookup.
                constructor=objectType.getDeclaredConstructor(args);
            }
            catch(NoSuchMethodException e) {
                // ignored
            }


            Exception exception=null;
            if(constructor==null) { // not found yet
                Class currentClassType = objectType;
                // Constructors are not inherited: the walk stops after the class itself.
                while(currentClassType == objectType&&constructor==null) {
                    exception = null;
                    try {
                        Constructor[] constructors=currentClassType.getDeclaredConstructors();
                        constructor=getMatchingConstructor(constructors, args);
                    }
                    catch (SecurityException e) { exception = e; }
                    catch(NoSuchMethodException e) { exception = e; }

                    if(constructor != null)
                        break;
                    else {
                        logger.info("cstr not found in current class type");
                    }
                    currentClassType = currentClassType.getSuperclass();
                }

                if(exception != null)
                    logger.exception("Exception", exception);
            }
            if(constructor!=null)
                constructor.setAccessible(true);
        }
        catch (SecurityException e) {
            logger.exception("Exception", e);
        }
        return constructor;
    }

    /**
     * Method used internally to search for a constructor with fuzzy or exact arguments in a constructor array, this method will ensure that the chosen constructor is the one with the
     * near best match of arguments.
     * @param constructors an array of constructors to search in.
     * @param argTypes the argument types to search and compare against.
     * @return A Constructor object that matched the argument types.
     * @throws NoSuchMethodException if no constructor is found with specific parameters within the constructor array
     */
    protected static Constructor getMatchingConstructor(Constructor[] constructors, Class[] argTypes) throws NoSuchMethodException {
        // Unlike getMatchingMethod there is no name check: every constructor in the array with the
        // right arity is scored.
        Class[] methodArgTypes = null;

        int argsLen = argTypes.length;
        Constructor constructorFound = null;
        float currentCost;
        float minTransformationCost = Float.MAX_VALUE;
        int len = constructors.length;
        for(int i=0; i<len; i++) {
            methodArgTypes = constructors[i].getParameterTypes();

            int methodArgTypesLen = methodArgTypes.length;
            if(methodArgTypesLen == argsLen) {
                boolean ok = true;
                for(int argIndex=0; argIndex<methodArgTypesLen; argIndex++) {
                    ok = isAssignmentCompatible(methodArgTypes[argIndex], argTypes[argIndex]);
                    if(!ok)
                        break;
                }

                if(ok) {
                    // Lowest total cost wins. On a tie the first constructor in array order is
                    // kept, because the comparison is strict and getDeclaredConstructors gives no
                    // fixed order.
                    currentCost = getTotalTransformationCost(argTypes, constructors[i].getParameterTypes());
                    if(currentCost < minTransformationCost) {
                        minTransformationCost = currentCost;
                        constructorFound = constructors[i];
                    }
                }
            }
        }

        if(constructorFound != null)
            return constructorFound;
        else
            throw new NoSuchMethodException();
    }

    /**
     * Loads className through the object's own class loader. Any failure, including an unknown
     * name or a class with a null loader, returns false.
     */
    public static boolean isAssignableFrom(Object object, String className) {
        try
        {
            if(object == null)
                return false;

            logger.trace("Object is " + object.getClass().getName());

            Class cl1 = object.getClass().getClassLoader().loadClass(className);
            logger.trace("Checked class is " + cl1.getName());
            return cl1.isAssignableFrom(object.getClass());
        }
        catch (Throwable e)
        {
            logger.exception("Exception", e);
            return false;
        }
    }

    /**
     * Method used internally to search for a specific method with fuzzy or exact arguments in a method array, this method will ensure that the chosen method is the one with the
     * near best match of arguments.
     * @param methods an array of methods to search in.
     * @param name the method name to make sure that the result is a Method object with matching name
     * @param argTypes the argument types to search and compare against.
     * @return A Method object that matched the name and argument types.
     * @throws NoSuchMethodException if no method is found with specific name/parameters within the method array
     */
    protected static Method getMatchingMethod(Method[] methods, String name, Class[] argTypes) throws NoSuchMethodException {
        Class[] methodArgTypes = null;

        int argsLen = argTypes.length;
        Method methodFound = null;
        float currentCost;
        float minTransformationCost = Float.MAX_VALUE;
        String methodName;
        int len = methods.length;
        for(int i=0; i<len; i++) {
            methodName = methods[i].getName();
            // Name filtering comes first, so arity and type checks only run on overloads of the
            // requested method.
            if(methodName.equals(name)) {
                methodArgTypes = methods[i].getParameterTypes();

                int methodArgTypesLen = methodArgTypes.length;
                if(methodArgTypesLen == argsLen) {
                    boolean ok = true;
                    for(int argIndex=0; argIndex<methodArgTypesLen; argIndex++) {
                        ok = isAssignmentCompatible(methodArgTypes[argIndex], argTypes[argIndex]);
                        if(!ok)
                            break;
                    }

                    if(ok) {
                        currentCost = getTotalTransformationCost(argTypes, methods[i].getParameterTypes());
                        // Strict comparison: on equal cost the method met first in the array is
                        // kept.
                        if(currentCost < minTransformationCost) {
                            minTransformationCost = currentCost;
                            methodFound = methods[i];
                        }
                    }
                }
            }
        }

        if(methodFound != null)
            return methodFound;
        else
            throw new NoSuchMethodException();
    }

    /**
     * Method that will return true if the given parameter and argument types are assignment compatible, casting a primitive to a wrapper type is considered allowed (since java will do it automatically)
     * @param paramType the parameter type, can't be null
     * @param argType the argument type, can't be null
     * @return
     */
    protected final static boolean isAssignmentCompatible(Class paramType, Class argType) {

        // Reference widening (to a superclass or interface) and identical primitives pass here;
        // primitive widening such as int to long does not.
        if(paramType.isAssignableFrom(argType)) // save ourselves the fuss as long as assignment compatibility is respected here
            return true;

        // A primitive parameter also accepts its exact wrapper: a boolean parameter takes a
        // Boolean argument, but int does not take Long.
        if (paramType.isPrimitive()) {
            Class parameterWrapperClazz = getPrimitiveWrapper(paramType);
            if (parameterWrapperClazz != null) {
                return parameterWrapperClazz.equals(argType);
            }
        }
        // A primitive argument (getArgTypes turns Number wrappers into primitives) boxes, so a
        // reference parameter accepts it when it accepts the wrapper: int goes to Integer, Number
        // or Object.
        if (argType.isPrimitive()) {
            Class argumentWrapperClazz = getPrimitiveWrapper(argType);
            return argumentWrapperClazz != null && paramType.isAssignableFrom(argumentWrapperClazz);
        }
        return false;
    }

    /**
     * void has no entry and yields null, as does any non-primitive class.
     */
    protected static Class getPrimitiveWrapper(Class primitiveType) {

        Class objectType = null;

        if (Boolean.TYPE.equals(primitiveType)) {
            objectType = Boolean.class;
        } else if (Float.TYPE.equals(primitiveType)) {
            objectType = Float.class;
        } else if (Long.TYPE.equals(primitiveType)) {
            objectType = Long.class;
        } else if (Integer.TYPE.equals(primitiveType)) {
            objectType = Integer.class;
        } else if (Short.TYPE.equals(primitiveType)) {
            objectType = Short.class;
        } else if (Byte.TYPE.equals(primitiveType)) {
            objectType = Byte.class;
        } else if (Double.TYPE.equals(primitiveType)) {
            objectType = Double.class;
        } else if (Character.TYPE.equals(primitiveType)) {
            objectType = Character.class;
        }

        return objectType;
    }

    /**
     * Method to find the primitive type of the wrapperType specified, if wrapperType is not a wrapper of primitive, then null is returned
     * @param wrapperType the wrapper type to search for it's wrapper primitive type
     * @return the primitive type of wrapperType as <code>Class</code> or <code>null</code> if no primitive type is found
     */
    protected static Class getPrimitiveType(Class wrapperType) {

        // getArgTypes uses this to turn Number wrappers into primitives so that exact lookups find
        // primitive overloads.
        Class primitiveType = null;

        if (Boolean.class.equals(wrapperType)) {
            primitiveType = Boolean.TYPE;
        } else if (Float.class.equals(wrapperType)) {
            primitiveType = Float.TYPE;
        } else if (Long.class.equals(wrapperType)) {
            primitiveType = Long.TYPE;
        } else if (Integer.class.equals(wrapperType)) {
            primitiveType = Integer.TYPE;
        } else if (Short.class.equals(wrapperType)) {
            primitiveType = Short.TYPE;
        } else if (Byte.class.equals(wrapperType)) {
            primitiveType = Byte.TYPE;
        } else if (Double.class.equals(wrapperType)) {
            primitiveType = Double.TYPE;
        } else if (Character.class.equals(wrapperType)) {
            primitiveType = Character.TYPE;
        }

        return primitiveType;
    }

    /**
     * Method used to calculate the sum of all cost of type transformation from argument types to parameter types (argTypes to parameterTypes)
     * @param argTypes the arguments' class type
     * @param parameterTypes the parameters' class type
     * @return the sum of all transformation costs computed as yielded by {@link #getObjectTransformationCost(Class, Class)}
     */
    protected static float getTotalTransformationCost(Class[] argTypes, Class[] parameterTypes) {
        // parameterTypes needs at least argTypes.length entries; the matching loops only call this
        // after checking equal lengths.
        float cost = 0.0f;
        int len = argTypes.length;
        for(int i=0; i<len; i++) {
            cost += getObjectTransformationCost(argTypes[i], parameterTypes[i]);
        }
        return cost;
    }

    /**
     * Computes an approximate cost of transformation of argType into compatible paramField type, in order to use a method with a given paramField that extends
     * or present a higher specialization than the argType and in order of superClass, interfaces, implemented interfaces, etc. Also uses the result of null argument
     * resulted to a paramType resulted from a non null object's type as a "best solution" to be scored against more accurate paramType-argType scorings
     * @param argType
     * @param paramType
     * @return
     */
    protected static float getObjectTransformationCost(Class argType, Class paramType) {

        // Walks up from the argument type toward the parameter type, so a nearer parameter costs
        // less. For a String argument: String costs 0, CharSequence (an interface) 0.25, Object 1.
        // Boxing is free: a primitive facing a reference type is taken as its wrapper, so for an
        // int argument Integer costs 0, Number 1, Object 2, and a boolean parameter takes a
        // Boolean argument at 0.
        if (argType.isPrimitive() && !paramType.isPrimitive())
            argType = getPrimitiveWrapper(argType);
        else if (paramType.isPrimitive() && !argType.isPrimitive())
            paramType = getPrimitiveWrapper(paramType);
        float cost = 0.0f;
        while (argType != null && !paramType.equals(argType)) {
            if (paramType.isInterface() && isAssignmentCompatible(paramType, argType)) {
                // Any interface the argument satisfies ends the walk at a flat 0.25, whatever its
                // distance.
                cost += 0.25f;
                break;
            }
            cost++;
            argType = argType.getSuperclass();
        }

        // The walk ended at null without meeting paramType. For example, a String[] argument for
        // an Object[] parameter costs 2 + 1.5 = 3.5.
        if(argType == null) {
            cost += 1.5f; // "After all you asked for Object, here I give you an Object but not nearly as good a match as you expected" - added cost
        }
        return cost;
    }
}
