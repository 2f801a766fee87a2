/*
 * Travel modes RoutePlan can search: walking, public transit or driving.
 */
package com.syvovio.superapp.location;

public enum ReturnType {
    WALK, BUS, CAR
}
