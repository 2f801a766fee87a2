/*
 * Holds a fridge record as a string modol, a list of strings named structure and a string divce,
 * each stored and returned as given.
 */
package com.syvovio.superapp.bee.wisdomlife;

import java.util.ArrayList;

public class FridgeInfo {
    private String modol;
    private ArrayList<String> structure;
    private String divce;

    public String getModol() {
        return modol;
    }

    public void setModol(String modol) {
        this.modol = modol;
    }



    public ArrayList<String> getStructure() {
        return structure;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through getStructure.
     */
    public void setStructure(ArrayList<String> structure) {
        this.structure = structure;
    }

    public String getDivce() {
        return divce;
    }

    public void setDivce(String divce) {
        this.divce = divce;
    }
}
