package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu route search SDK's BikingRouteResult: only a listener parameter type here
 * (the app starts no such search).
 */
public class BikingRouteResult extends SearchResult {
}
