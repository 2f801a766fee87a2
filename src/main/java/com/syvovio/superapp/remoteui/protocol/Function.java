package com.syvovio.superapp.remoteui.protocol;

import java.util.List;

/**
 * One device call that a page asks for with INVOKE_SDK_FUNCTION: the device method's name and
 * its arguments; WebInvokeNativeUtils stores the method's result (as text) in returnValue,
 * which goes back to the page.
 */
public class Function {

    private String name;
    private List<Object> params;
    private Object returnValue;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Object> getParams() {
        return params;
    }

    public void setParams(List<Object> params) {
        this.params = params;
    }

    public Object getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(Object returnValue) {
        this.returnValue = returnValue;
    }
}
