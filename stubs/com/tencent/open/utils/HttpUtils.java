// Stand-in for the Tencent QQ open SDK (com.tencent.tauth, com.tencent.connect, com.tencent.open):
// sign-in and share complete with the account set by QQAccount.set(...), or answer as a user who
// backs out (onCancel) when none is set (not the real library).
package com.tencent.open.utils;

/** HTTP failures of QQ open API requests. */
public class HttpUtils
{
    /** The server answered with an HTTP error status. */
    public static class HttpStatusException extends Exception
    {
    }

    /** No network. */
    public static class NetworkUnavailableException extends Exception
    {
    }
}
