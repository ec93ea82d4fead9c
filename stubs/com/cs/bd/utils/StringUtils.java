// Stand-in for the maker's utility com.cs.bd.utils.StringUtils.
package com.cs.bd.utils;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
