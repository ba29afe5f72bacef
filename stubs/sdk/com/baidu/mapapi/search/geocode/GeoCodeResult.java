// Stand-in for the Baidu map search SDK (not available here): the answer to an address -> point search.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
