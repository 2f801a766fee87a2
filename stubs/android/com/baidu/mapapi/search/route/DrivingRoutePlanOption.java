package com.baidu.mapapi.search.route;

/**
 * Stand-in for the Baidu route search SDK's DrivingRoutePlanOption: start and end of a driving search.
 */
public class DrivingRoutePlanOption {
    PlanNode from;
    PlanNode to;

    public DrivingRoutePlanOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public DrivingRoutePlanOption to(PlanNode to) {
        this.to = to;
        return this;
    }
}
