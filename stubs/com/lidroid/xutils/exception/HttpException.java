// Replacement for xUtils' HttpException, written from this app's callers (not the real library).
package com.lidroid.xutils.exception;

/**
 * Failure of an HttpUtils request: an I/O error, or a non-2xx status named in the message.
 */
public class HttpException extends Exception
{
    /**
     * Keeps no status code, unlike xUtils' HttpException, whose getExceptionCode returns it.
     */
    public HttpException(String message)
    {
        super(message);
    }

    public HttpException(Throwable cause)
    {
        super(String.valueOf(cause.getMessage()), cause);
    }
}
