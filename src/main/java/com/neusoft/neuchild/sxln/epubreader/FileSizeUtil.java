package com.neusoft.neuchild.sxln.epubreader;

import java.io.File;

/**
 * Size of a file, or of a folder with everything below it.
 */
public class FileSizeUtil {

    /**
     * @param sizeType 1 bytes, 2 KB, 3 MB, 4 GB
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        File file = new File(filePath);
        long size = file.isDirectory() ? getFilesSize(file) : file.length();
        switch (sizeType) {
        case 2:
            return size / 1024.0;
        case 3:
            return size / 1048576.0;
        case 4:
            return size / 1073741824.0;
        default:
            return size;
        }
    }

    private static long getFilesSize(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? getFilesSize(f) : f.length();
            }
        }
        return size;
    }
}
