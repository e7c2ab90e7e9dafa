// Stand-in for the HPRT CP4 (HP600 Wi-Fi printer) SDK (not served by any registry): file helper.
package com.hprt.cp4lib.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MyUtil {

    /** The file's bytes, or null when it cannot be read. */
    public static byte[] fileToByteArray(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
