package com.baidu.mapapi.search.route;

/**
 * Stand-in for the Baidu route search SDK's TransitRoutePlanOption: start, end and the city of a
 * public-transport search.
 */
public class TransitRoutePlanOption {
    PlanNode from;
    PlanNode to;
    String city;

    public TransitRoutePlanOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public TransitRoutePlanOption to(PlanNode to) {
        this.to = to;
        return this;
    }

    public TransitRoutePlanOption city(String city) {
        this.city = city;
        return this;
    }
}
