/*
 * Callback for a route search: the chosen route line, or an error code.
 */
package com.syvovio.superapp.location;

import com.baidu.mapapi.search.core.RouteLine;

public interface SearchRouteResultListener {
    void onBack(RouteLine<?> routeLine);
    void onError(int e);
}
