package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu route search SDK's TransitRouteResult: the routes found, or an error.
 */
public class TransitRouteResult extends SearchResult {
    private final List<RouteLine<?>> routeLines = new ArrayList<>();

    public List<RouteLine<?>> getRouteLines() {
        return routeLines;
    }
}
