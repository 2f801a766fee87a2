package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu search SDK's SearchResult: the base of every result, with its error.
 */
public class SearchResult {

    /** Search outcomes (those the app handles). */
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD, ST_EN_TOO_NEAR, NOT_SUPPORT_BUS, NOT_SUPPORT_BUS_2CITY
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
