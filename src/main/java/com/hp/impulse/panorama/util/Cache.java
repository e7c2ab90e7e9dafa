/*
 * Keeps files in one folder under the app's private files directory, reached through a single
 * shared instance created on first use. Files go in by copying from a File, a stream or a byte
 * array, stored under the name FileUtil.getFileName gives. They come back out by that bare name
 * through get, which returns null when absent, and delete and deleteAll remove them by the same
 * names.
 */
package com.hp.impulse.panorama.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Cache {

    private static final String CACHE_DIRECTORY = "cache_dir";

    /**
     * Receives the byte count of each chunk just written, not a running total, so callers must sum
     * it for progress.
     */
    public interface CacheWriteListener {
        void update(long current);
    }

    private String folderPath;

    /**
     * Shared instance; getInstance builds it once, and later calls ignore their context argument.
     */
    private static Cache cacheInstance;

    private Context context;

    private Cache(Context context) {
        this.context = context;
        // The trailing slash lets get and delete build paths by plain string concatenation.
        folderPath = this.context.getFilesDir() + "/" + CACHE_DIRECTORY +"/";
        File cacheFolder = new File(folderPath);
        boolean folderCreated = true;
        if(!cacheFolder.exists()){
            // A failure to create the folder is only logged; later writes then fail with
            // FileNotFoundException.
            folderCreated = cacheFolder.mkdirs();
        }

        Log.d("SPROCKET_LOG","Cache:Cache:30 folder created: " + folderCreated);
    }

    public static Cache getInstance(Context context) {
        if (cacheInstance == null) {
            cacheInstance = new Cache(context);
        }
        return cacheInstance;
    }

    public File get(String fileName) {
        String path = folderPath + fileName;
        File file = new File(path);
        // null means nothing is cached under that name.
        if (!file.exists()) {
            return null;
        }
        return file;
    }

    public void put(File fileIn) {
        try (InputStream in = new FileInputStream(fileIn)) {
            // The name comes from the file's URI through FileUtil.getFileName, the same way
            // deleteAll resolves names.
            String fileUrl = Uri.fromFile(fileIn).toString();
            String fileName = FileUtil.getFileName(fileUrl);
            File fileOut = new File(folderPath, fileName);
            // An existing cache file with the same name is overwritten.
            try (OutputStream out = new FileOutputStream(fileOut)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        } catch (FileNotFoundException e){
            Log.e("SPROCKET_LOG","Cache:put:47 " + e.getMessage());
        } catch (IOException e) {
            Log.e("SPROCKET_LOG","Cache:put:49 " + e.getMessage());
        }

    }

    /**
     * Copies the stream in 10 KB chunks and reports each chunk to listener, which must not be
     * null; the input stream is left open for the caller to close.
     */
    public void put(InputStream in, String fileName, CacheWriteListener listener) throws IOException {

        // The file is stored under this reduced name, so later get and delete calls must use it
        // rather than the argument as passed.
        fileName = FileUtil.getFileName(fileName);

        File fileOut = new File(folderPath, fileName);
        try (OutputStream out = new FileOutputStream(fileOut)) {
            byte[] buf = new byte[10240];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
                listener.update(len);
            }

            out.flush();
        }
    }
    public void put(byte[] stream, String fileName) throws IOException {

        fileName = FileUtil.getFileName(fileName);

        File fileOut = new File(folderPath, fileName);
        try (OutputStream out = new FileOutputStream(fileOut)) {
            out.write(stream, 0, stream.length);
            out.flush();
        }

    }

    public boolean delete(String fileName) {
        String path = folderPath + fileName;
        File file = new File(path);
        if (file.exists()) {
            Log.d("SPROCKET_LOG", "Cache:delete:67 " + fileName);
            // Returns false when the file is missing or File.delete fails.
            return file.delete();
        }
        return false;
    }

    /**
     * Only top-level entries are removed; File.delete fails on a non-empty subdirectory, and that
     * result is ignored.
     */
    public void deleteAll() {
        File folder = new File(folderPath);
        File[] listFiles = folder.listFiles();
        if (listFiles != null) {
            for (File file : listFiles) {
                String fileUrl = Uri.fromFile(file).toString();
                String fileName = FileUtil.getFileName(fileUrl);
                delete(fileName);
            }
        }
    }
}
