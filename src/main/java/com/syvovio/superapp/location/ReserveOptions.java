/*
 * Fluent holder for route-search options: distance, return type and time, with each setter
 * returning this for chaining.
 */
package com.syvovio.superapp.location;

public class ReserveOptions {

    private int distance;
    private ReturnType returnType;
    private int time;

    public ReserveOptions setDistance(int distance) {
        this.distance = distance;
        return this;
    }

    public ReserveOptions setReturnWay(ReturnType returnType) {
        this.returnType = returnType;
        return this;
    }

    public ReserveOptions setTime(int relativeTime) {
        this.time = relativeTime;
        return this;
    }

    public int getDistance() {
        return distance;
    }

    public ReturnType getReturnType() {
        return returnType;
    }

    public int getTime() {
        return time;
    }

    /**
     * Builds a new object and leaves this one unchanged: distance 3, walking return and time
     * 10*60*1000 = 600000, the same time LocationFilter sets.
     */
    public ReserveOptions getDefaultReserveOptions() {
        ReserveOptions options = new ReserveOptions();
        options.setDistance(3)
                .setReturnWay(ReturnType.WALK)
                .setTime(10 * 60 * 1000);
        return options;
    }


}
