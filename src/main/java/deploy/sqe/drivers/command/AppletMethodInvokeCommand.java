/*
 * Calls a method on an applet object kept in the test context, and passes or fails on its return
 * value or on the exception it throws. The method's signature and its arguments are built from
 * comma-separated string parameters. execute does the whole run: it resolves the types, converts
 * the values, invokes the method, then compares the outcome. The constructor fills the type-name
 * table that both the signature step and the value conversion read. Any exception outside the
 * invocation itself ends in failure.
 */
package deploy.sqe.drivers.command;

import deploy.sqe.drivers.MsgPrinter;
import deploy.sqe.drivers.TestContext;

import java.applet.Applet;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Invokes a method on an applet instance found in the test context.
 * 
 * Parameters: appletName - the context key of the applet instance; methodName - the method to invoke;
 * paramTypes - the parameter types, separated by commas; ParamValues - the parameter values, separated by commas;
 * expectedReturnValue - optional, the expected return value as a string; isStatic - whether the method is static;
 * exceptionStr - optional, text of an exception that the invocation is expected to throw.
 */
public class AppletMethodInvokeCommand extends Command {

    public static final String APPLET_NAME_PARAM = "appletName";
    public static final String METHOD_NAME_PARAM = "methodName";
    public static final String PARAM_TYPES_PARAM = "paramTypes";
    public static final String PARAM_VALUES_PARAM = "ParamValues";
    public static final String EXPECTED_RET_PARAM = "expectedReturnValue";
    public static final String IS_STATIC_PARAM = "isStatic";
    public static final String EXP_STR_PARAM = "exceptionStr";

    private boolean isStatic = false;
    private boolean expectException = false;

    /**
     * Splits on a comma followed by any whitespace, so "int, boolean" gives ["int", "boolean"].
     */
    public static final String PARAM_SEPERATOR = ",\\s*";

    public static AppletMethodInvokeCommand getInstance() {
        return new AppletMethodInvokeCommand();
    }

    /**
     * Maps each accepted type name to its wrapper class. The wrapper's static TYPE field supplies
     * the primitive class for the signature, and its valueOf(String) parses the value.
     */
    private Map<String, Class> classMap = new HashMap<String, Class>();

    public boolean execute() {

        try {

            // The appletName parameter is a context key, not a class name. If no object is stored
            // under it, the resulting NullPointerException is caught by the outer catch and the
            // command fails.
            Applet applet = (Applet) TestContext.getContextEnv(getParameter(APPLET_NAME_PARAM));

            Class appletClass = applet.getClass();

            /*
             * get the method info from applet
             */

            String methodName = getParameter(METHOD_NAME_PARAM);

            String[] paramTypes = new String[0];
            String paramTypesStr = getParameter(PARAM_TYPES_PARAM);

            if (paramTypesStr != null) {
                paramTypes = paramTypesStr.split(PARAM_SEPERATOR);
            }

            /*
             * get method parameter info
             */
            String[] paramValues = new String[0];
            String paramValuesStr = getParameter(PARAM_VALUES_PARAM);

            if (paramValuesStr != null) {
                paramValues = paramValuesStr.split(PARAM_SEPERATOR);
            }

            /*
             * if the user passes in the mismatching parameter type and parameter value arrays' length, error out
             */
            if (paramTypes.length != paramValues.length) {
                // Types and values pair up by position, so a value list given without a type list,
                // or the reverse, also ends here.
                MsgPrinter.printErr("when invoking method in applet: "
                                    + "the parameter types length is not the same with the length of parameter values");
                result = false;
                return result;
            }

            /*
             * get the reflection method
             */
            Class[] pTypes = new Class[paramTypes.length];

            if (paramTypes.length != 0) {

                for (int i = 0; i < paramTypes.length; i++) {

                    if ("java.lang.String".equals(paramTypes[i])) {
                        pTypes[i] = Class.forName(paramTypes[i]);
                    } else {
                        // For "int" this reads Integer.TYPE, which is int.class, so the lookup
                        // matches a method declared with a primitive parameter. A type name not in
                        // classMap gives null here, and the resulting exception fails the command.
                        pTypes[i] = (Class) classMap.get(paramTypes[i]).getField("TYPE").get(null);
                    }
                }
            }

            // getMethod finds only public methods, inherited ones included. When nothing matches
            // it throws NoSuchMethodException, which the outer catch turns into failure.
            Method invokingMethod = appletClass.getMethod(methodName, pTypes);

            if (invokingMethod == null) {
                MsgPrinter.printErr("method " + methodName + "with parameters [" + getParameter(PARAM_TYPES_PARAM)
                                    + "] is not found");
                result = false;
                return result;
            }

            /*
             * create the method parameter values
             */
            Object[] pValues = null;

            // With no parameters pValues stays null, which Method.invoke accepts for a method that
            // takes no arguments.
            if (paramTypes.length != 0) {
                pValues = new Object[paramTypes.length];

                Class[] valueOfParamType = new Class[] { String.class };

                for (int i = 0; i < paramTypes.length; i++) {

                    if ("java.lang.String".equals(paramTypes[i])) {
                        pValues[i] = paramValues[i];
                    } else {
                        // Example: type "int" with value "42" calls Integer.valueOf("42"), and
                        // invoke later unboxes the resulting Integer into the int parameter.
                        Method valueOfMethod = classMap.get(paramTypes[i]).getMethod("valueOf", valueOfParamType);

                        pValues[i] =
                            valueOfMethod.invoke(null, (Object[]) new String[] { paramValues[i] });
                    }

                }
            }

            try {
                isStatic = Boolean.parseBoolean(getParameter(IS_STATIC_PARAM));

            } catch (Exception e) {
                // ignore. if the test case doesn't have isStatic parameter,
                // the method is not static by default
            }

            String exceptionStr = getParameter(EXP_STR_PARAM);

            // A blank exceptionStr counts as absent.
            if (exceptionStr != null && !"".equals(exceptionStr.trim())) {
                expectException = true;
            }

            Object ret = null;

            MsgPrinter.printMsg("About to invoke method: " + invokingMethod + " with values " + Arrays.toString(pValues));

            try {

                // The receiver is null for a static method, so an instance method invoked this way
                // throws NullPointerException.
                if (isStatic) {
                    ret = invokingMethod.invoke(null, pValues);
                } else {
                    ret = invokingMethod.invoke(applet, pValues);
                }

                // A normal return when an exception was expected counts as failure.
                if (expectException) {
                    result = false;
                } else {

                    String expectedReturnValue = getParameter(EXPECTED_RET_PARAM);

                    if (expectedReturnValue != null) {

                        // The return value is compared as text: an int 3 becomes "3", and a void
                        // or null return becomes "null".
                        if (expectedReturnValue.equals(String.valueOf(ret))) {
                            MsgPrinter.printMsg("expeted return value matchs the actual return value");
                            result = true;
                        } else {
                            MsgPrinter.printErr("expected return value is " + expectedReturnValue);
                            MsgPrinter.printErr("actual return value is " + String.valueOf(ret));
                            result = false;
                        }

                    } else {
                        result = true;
                    }
                }
            } catch (final Exception ex) {

                Throwable cause = null;

                if (expectException) {

                    cause = ex;

                    // Method.invoke wraps the method's own exception in InvocationTargetException,
                    // so the loop walks the cause chain. With exceptionStr
                    // "IllegalStateException", the wrapper's toString does not match, but its
                    // cause "java.lang.IllegalStateException: ..." does.
                    while (cause != null) {

                        if (cause.toString().contains(exceptionStr)) {
                            result = true;
                            break;
                        }

                        cause = cause.getCause();
                    }

                    if (result) {
                        MsgPrinter.printMsg("got expected exception: " + exceptionStr);
                    } else {
                        MsgPrinter.printErr("didn't find expected exception " + exceptionStr);
                    }

                } else {

                    ex.printStackTrace();
                    result = false;
                }
            }

        } catch (final Exception ex) {
            ex.printStackTrace();
            result = false;
        }

        return result;
    }

    public void init() {
    }

    public AppletMethodInvokeCommand() {

        // String is listed, but both lookups handle "java.lang.String" before reaching classMap,
        // so its TYPE field and valueOf are never used.
        classMap.put("int", Integer.class);
        classMap.put("long", Long.class);
        classMap.put("short", Short.class);
        classMap.put("boolean", Boolean.class);
        classMap.put("float", Float.class);
        classMap.put("double", Double.class);
        classMap.put("byte", Byte.class);
        classMap.put("java.lang.String", String.class);

    }

}
