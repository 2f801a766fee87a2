/*
 * Maps a route-search error code to a string resource id for display, falling back to -1 for codes
 * that have no message.
 */
package com.syvovio.superapp.location;

import com.baidu.mapapi.search.core.SearchResult;
import com.syvovio.light.R;

public class SearchErrorParser {
    public int resultParser(SearchResult.ERRORNO e){
        // -1 matches the code the callers use for a null result, so both reach onError the same
        // way.
        int result = -1;

        switch(e){
            case ST_EN_TOO_NEAR  : result= R.string.st_en_too_near;
                break;
            case AMBIGUOUS_KEYWORD : result= R.string.ambiguous_keyword;
                break;
            case NOT_SUPPORT_BUS_2CITY :result= R.string.not_support_bus_2city;
                break;
            case NOT_SUPPORT_BUS : result= R.string.not_support_bus;
                break;
            case RESULT_NOT_FOUND : result= R.string.result_not_found;
                break;
        }

        return result;
    }
}
