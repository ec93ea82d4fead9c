// Stand-in for the maker's commerce utility com.cs.bd.commerce.util.io.FileUtil.
package com.cs.bd.commerce.util.io;

import java.io.File;

public class FileUtil {

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }
}
