package com.inmobi.commons.core.utilities;

import java.io.File;

public final class FileUtils {

    /**
     * Deletes the file, or the directory with all that it holds.
     */
    public static void deleteRecursively(File file) {
        // listFiles gives null for a plain file, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // This runs after the children are gone, because a directory must be empty to delete. A
        // failed delete is ignored.
        file.delete();
    }
}
