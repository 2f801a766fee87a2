/*
 * Minimal contract for a location source that can be started and stopped.
 */
package com.syvovio.superapp;

public interface Ilocation {
    void start();
    void stop();
}
