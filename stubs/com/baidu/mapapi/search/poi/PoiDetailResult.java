// Stand-in for Baidu Map SDK PoiDetailResult (not served by any registry): never delivered, detail search is not used.
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
