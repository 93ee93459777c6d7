/*
 * Receives a share's post id and any error that came with it.
 */
package com.platform.listener;

public interface FbShareListener {

    void shareFinish(String postId, Exception e);
}
