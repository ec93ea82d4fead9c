/*
 * Classifies files by the text after the last dot, compared case-insensitively against fixed
 * extension lists for images, videos, amr audio, PDF and Word documents.
 */
package com.gallavan.cleaner.master.activity.wxclean;

import java.io.File;

public class FileTypeUtil {

    public static boolean isImage(File file) {

        String name = file.getName();
        // With no dot, lastIndexOf gives -1, so the whole name is tested: a file named "PNG"
        // counts as an image.
        String substring = name.substring(name.lastIndexOf(".") + 1);
        substring = substring.toLowerCase();

        if (substring.equals("bmp") ||
                substring.equals("jpg") ||
                substring.equals("jpeg") ||
                substring.equals("png") ||
                substring.equals("gif")) {
            return true;
        } else {
            return false;
        }

    }

    public static boolean isVideo(File file) {

        String name = file.getName();
        String substring = name.substring(name.lastIndexOf(".") + 1);
        substring = substring.toLowerCase();
        // Both "rm" and "rmvb" are listed because the equality test matches whole extensions, not
        // prefixes.
        if (substring.equals("avi") ||
                substring.equals("mov") ||
                substring.equals("rmvb") ||
                substring.equals("rm") ||
                substring.equals("flv") ||
                substring.equals("mp4") ||
                substring.equals("3gp")) {
            return true;
        } else {
            return false;
        }

    }

    public static boolean isAudio(File file) {

        String name = file.getName();
        String substring = name.substring(name.lastIndexOf(".") + 1);
        substring = substring.toLowerCase();
        if (substring.equals("amr")) {
            return true;
        } else {
            return false;
        }

    }

    public static boolean isPdf(String path) {
        // These methods take a full path, so when the file name has no dot a dot in a folder name
        // wins: "/a.b/doc" yields "b/doc", which matches nothing.
        String substring = path.substring(path.lastIndexOf("." ) + 1);
        substring = substring.toLowerCase();
        return substring.equals("pdf");
    }

    public static boolean isDoc(String path) {
        String substring = path.substring(path.lastIndexOf("." ) + 1);
        substring = substring.toLowerCase();
        return substring.equals("doc") || substring.equals("docx");
    }

}
