// Replacement for xUtils' HttpRequest, written from this app's callers (not the real library).
package com.lidroid.xutils.http.client;

/**
 * Holds the request method type that HttpUtils.send takes.
 */
public class HttpRequest
{
    public enum HttpMethod
    {
        /**
         * Only GET and POST, unlike xUtils' HttpMethod, which has more methods.
         */
        GET, POST
    }
}
