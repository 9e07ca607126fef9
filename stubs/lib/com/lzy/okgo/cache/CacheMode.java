/*
 * Stand-in for OkGo 2.x (com.lzy.okgo.cache.CacheMode), written for this project from its callers:
 * App sets FIRST_CACHE_THEN_REQUEST. The stand-in keeps the mode as a setting and caches nothing.
 */
package com.lzy.okgo.cache;

public enum CacheMode {
    FIRST_CACHE_THEN_REQUEST
}
