/*
 * Receives an uploaded image's URL, or the exception that stopped the upload.
 */
package com.platform.listener;

public interface ImageUploadListener {

    void imageUploadFinish(String url, Exception e);
}
