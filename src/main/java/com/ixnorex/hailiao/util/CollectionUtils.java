/*
 * Null-tolerant emptiness check, so callers need no separate null test.
 */
package com.ixnorex.hailiao.util;

import java.util.Collection;

/**
 * 集合判断
 */
public class CollectionUtils {

    /**
     * 集合为 null 或没有元素
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
