// Stand-in for com.baidu.mapapi.search.core.SearchResult (Baidu Map SDK, not served): the error
// field of a search result; only the in-tree district parser b.java uses it.
package com.baidu.mapapi.search.core;

public class SearchResult {

    public ERRORNO error = ERRORNO.NO_ERROR;

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }
}
