package com.syvovio.superapp.remoteui.ippsdkmanager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a downloaded UI package zip into its folder under files/UI/.
 */
public class ZIP {

    /**
     * Extracts every entry of zipFile under outDir, creating folders as needed. An entry whose
     * path would leave outDir is refused with an IOException.
     */
    public static void UnZipFolder(String zipFile, String outDir) throws Exception {
        File base = new File(outDir).getCanonicalFile();
        base.mkdirs();
        String basePath = base.getPath() + File.separator;
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(base, entry.getName()).getCanonicalFile();
                if (!target.getPath().startsWith(basePath)) {
                    throw new IOException("zip entry outside " + outDir + ": " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }
}
