// Replacement for xUtils' ResponseInfo, written from this app's callers (not the real library).
package com.lidroid.xutils.http;

/**
 * Result of a successful request: the body text for send, the written file for download.
 */
public final class ResponseInfo<T>
{
    /**
     * Holds only the result, unlike xUtils' ResponseInfo, which also has status code and headers.
     */
    public final T result;

    public ResponseInfo(T result)
    {
        this.result = result;
    }
}
