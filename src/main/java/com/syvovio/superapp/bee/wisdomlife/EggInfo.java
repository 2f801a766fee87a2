package com.syvovio.superapp.bee.wisdomlife;

/**
 * One egg of an egg box; PoolFoodData only keeps a list of them.
 */
public class EggInfo {
}
