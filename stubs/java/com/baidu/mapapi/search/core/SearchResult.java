// Stand-in for the Baidu search SDK's SearchResult (com.baidu.mapapi.search.core), a geocoding
// service that is not rebuilt here; only the members this app calls.
package com.baidu.mapapi.search.core;

/**
 * The base of every search answer: error says whether it succeeded.
 */
public class SearchResult {
    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    public ERRORNO error;

    public SearchResult(ERRORNO error) {
        this.error = error;
    }
}
