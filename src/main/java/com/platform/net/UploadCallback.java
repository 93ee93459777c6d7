/*
 * Upload callback that also receives byte progress while the file is written.
 */
package com.platform.net;

public interface UploadCallback extends HttpRequest.RequestCallback {

    void onProgress(HttpRequest request, long current, long total);
}
