/*
 * Plain string order on note keys, which equals time order while the millisecond strings have the
 * same length.
 */
package com.bralerix.privatealbum.util;

import java.util.Comparator;

/**
 * Map的key(记事时间毫秒字符串)按升序排列
 */
public class MapKeyComparator implements Comparator<String> {

    @Override
    public int compare(String str1, String str2) {
        return str1.compareTo(str2);
    }
}
