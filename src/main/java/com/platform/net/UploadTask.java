/*
 * Sends one file as a single multipart/form-data part to serverUrl plus path. It reuses
 * HttpRequest's thread and callback delivery and replaces only the body. Progress calls run on the
 * worker thread, not on the main thread.
 */
package com.platform.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class UploadTask extends HttpRequest {

    private static final String BOUNDARY = "----PlatformSdkUpload";

    private final String fieldName;
    private final File file;

    public UploadTask(String serverUrl, String path, String fieldName, File file, UploadCallback callback) {
        super(serverUrl + path);
        this.fieldName = fieldName;
        this.file = file;
        setCallback(callback);
    }

    @Override
    protected void writeBody(HttpURLConnection connection) throws IOException {
        // Set before getOutputStream, because request headers cannot change once the connection is
        // open.
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fieldName
                    + "\"; filename=\"" + file.getName() + "\"\r\n\r\n")
                    .getBytes("UTF-8"));
            byte[] buffer = new byte[8192];
            long written = 0;
            // Progress relies on callback being an UploadCallback, as the constructor sets it. A
            // 20000-byte file read in full buffers reports 8192, 16384, then 20000, each out of
            // 20000.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                written += n;
                ((UploadCallback) callback).onProgress(this, written, file.length());
            }
            out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        }
    }
}
