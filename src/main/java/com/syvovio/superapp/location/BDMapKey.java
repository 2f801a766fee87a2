/*
 * Names the map-related action keys, from home-address edits to distance, position and status
 * queries.
 */
package com.syvovio.superapp.location;

public enum   BDMapKey {
    SET_HOME, Get_HOME, MODFY_FAMILY_ADDR, DEL_FAMILY_ADDR, GET_CITY, GET_DISTANT, SET_RETURN_TYPE, DISTANT_OFF, STATUS_INQUIRY, FINISH_ACTIVITY, GET_CURRENT_POSITION
}
