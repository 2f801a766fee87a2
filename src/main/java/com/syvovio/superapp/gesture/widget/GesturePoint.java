package com.syvovio.superapp.gesture.widget;

import com.syvovio.superapp.gesture.common.Constants;

/**
 * One of the nine points of the pattern: its number (1..9), centre, and state
 * (Constants.POINT_STATE_NORMAL / SELECTED / WRONG).
 */
class GesturePoint {

    final int num;
    final float centerX;
    final float centerY;
    /** Touches closer than this to the centre pick the point. */
    final float hitRadius;
    int state = Constants.POINT_STATE_NORMAL;

    GesturePoint(int num, float centerX, float centerY, float hitRadius) {
        this.num = num;
        this.centerX = centerX;
        this.centerY = centerY;
        this.hitRadius = hitRadius;
    }

    boolean contains(float x, float y) {
        float dx = x - centerX;
        float dy = y - centerY;
        return dx * dx + dy * dy <= hitRadius * hitRadius;
    }
}
