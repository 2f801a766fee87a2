package com.syvovio.superapp.bee.wisdomlife;

/**
 * A food of one category; the detail form only declares a list of them.
 */
public class CategoryFood {
}
