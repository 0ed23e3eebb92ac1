package com.inmobi.commons.core.utilities;

import java.io.File;

public final class c {

    /**
     * Deletes the file, or the directory with all that it holds.
     */
    public static void a(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                a(child);
            }
        }
        file.delete();
    }
}
