package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu route search SDK's RouteLine: a route's length (m) and travel time (s).
 * The stand-in's routes have no steps, so the step type is left open.
 */
public class RouteLine<T> {
    private int distance;
    private int duration;

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
