package com.syvovio.superapp.binddevice.bean;

import java.util.List;

/**
 * A category of the Bluetooth device catalogue and the products in it.
 */
public class DevTypeInfo {

    private String name;
    private List<Children> children;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Children> getChildren() {
        return children;
    }

    public void setChildren(List<Children> children) {
        this.children = children;
    }
}
