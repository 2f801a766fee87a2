package com.syvovio.superapp.bee.wisdomlife;

/**
 * A category of the food library: id, name and picture.
 */
public class Cagetory {
    private int cagetoryID;
    private String cagetoryname;
    private String cagetoryuri;

    public void setCagetoryID(int cagetoryID) {
        this.cagetoryID = cagetoryID;
    }

    public void setCagetoryname(String cagetoryname) {
        this.cagetoryname = cagetoryname;
    }

    public String getCagetoryuri() {
        return cagetoryuri;
    }

    public void setCagetoryuri(String cagetoryuri) {
        this.cagetoryuri = cagetoryuri;
    }
}
