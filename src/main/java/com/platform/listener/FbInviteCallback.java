/*
 * Receives an invite's request id and any error that came with it.
 */
package com.platform.listener;

public interface FbInviteCallback {

    void inviteFinish(String requestId, Exception e);
}
