package com.syvovio.superapp.audio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs the recorded voice files into one zip for upload.
 */
public class ZipUtils {

    /**
     * Writes each file of files as an entry named after the file into zipFile; folders, files
     * gone meanwhile and zipFile itself (it may sit in the same folder) are skipped.
     */
    public static void zipFiles(File[] files, File zipFile) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            byte[] buffer = new byte[8192];
            for (File file : files) {
                if (!file.isFile() || file.getAbsoluteFile().equals(zipFile.getAbsoluteFile())) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(file.getName()));
                InputStream in = new FileInputStream(file);
                try {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    in.close();
                }
                out.closeEntry();
            }
        } finally {
            out.close();
        }
    }
}
