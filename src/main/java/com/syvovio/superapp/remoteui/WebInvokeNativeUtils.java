package com.syvovio.superapp.remoteui;

import android.util.Log;

import com.syvovio.superapp.remoteui.protocol.Function;
import com.syvovio.superapp.remoteui.protocol.WebInvokeNative;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

/**
 * Runs the device calls of a page's INVOKE_SDK_FUNCTION message: each Function names a public
 * method of the device object (AirCondition, Fridge, Plug ...), which is called with the
 * Function's params and leaves its result, as text, in the Function's returnValue (null when
 * the call failed or returned nothing).
 */
public class WebInvokeNativeUtils {

    private static final String TAG = "WebInvokeNativeUtils";

    public static void invoke(WebInvokeNative win, Object device) {
        if (win == null || win.getFunctions() == null) {
            return;
        }
        for (Function f : win.getFunctions()) {
            f.setReturnValue(null);
            if (device == null || f.getName() == null) {
                continue;
            }
            List<Object> params = f.getParams() == null ? Collections.emptyList() : f.getParams();
            Method method = findMethod(device.getClass(), f.getName(), params);
            if (method == null) {
                Log.w(TAG, "no device method " + f.getName() + " for " + params.size() + " params");
                continue;
            }
            try {
                Class<?>[] types = method.getParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    args[i] = convert(params.get(i), types[i]);
                }
                Object result = method.invoke(device, args);
                if (result != null) {
                    f.setReturnValue(String.valueOf(result));
                }
            } catch (Exception e) {
                Log.e(TAG, "device method " + f.getName() + " failed", e);
            }
        }
    }

    /** The public method of that name whose parameters the page's values can fill. */
    private static Method findMethod(Class<?> cls, String name, List<Object> params) {
        for (Method m : cls.getMethods()) {
            if (!m.getName().equals(name) || m.getParameterTypes().length != params.size()) {
                continue;
            }
            boolean fits = true;
            for (int i = 0; i < params.size() && fits; i++) {
                fits = convertible(params.get(i), m.getParameterTypes()[i]);
            }
            if (fits) {
                return m;
            }
        }
        return null;
    }

    private static boolean convertible(Object value, Class<?> type) {
        if (value == null) {
            return !type.isPrimitive();
        }
        try {
            convert(value, type);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Page values come as JSON numbers (double), text or booleans: turn them into the parameter type. */
    private static Object convert(Object value, Class<?> type) {
        if (value == null || type == Object.class || type.isInstance(value) && !(value instanceof Number)) {
            return value;
        }
        if (type == String.class) {
            if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
                return String.valueOf(((Double) value).longValue());
            }
            return String.valueOf(value);
        }
        if (type == Boolean.class || type == boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            if (value instanceof Number) {
                return ((Number) value).intValue() != 0;
            }
            String text = String.valueOf(value);
            if (!"true".equalsIgnoreCase(text) && !"false".equalsIgnoreCase(text)) {
                throw new IllegalArgumentException(text);
            }
            return Boolean.valueOf(text);
        }
        double number = value instanceof Number ? ((Number) value).doubleValue()
                : Double.parseDouble(String.valueOf(value));
        if (type == Integer.class || type == int.class) {
            return (int) number;
        }
        if (type == Long.class || type == long.class) {
            return (long) number;
        }
        if (type == Float.class || type == float.class) {
            return (float) number;
        }
        if (type == Double.class || type == double.class) {
            return number;
        }
        if (type == Short.class || type == short.class) {
            return (short) number;
        }
        if (type == Byte.class || type == byte.class) {
            return (byte) number;
        }
        throw new IllegalArgumentException(type.getName());
    }
}
