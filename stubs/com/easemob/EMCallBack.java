// Stand-in for the Easemob chat client (com.easemob): the chat service can't be had, so an
// in-process replacement keeps users, conversations and groups in memory (not the real library).
package com.easemob;

/**
 * Result of an asynchronous chat call (login, send).
 */
public interface EMCallBack
{
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
