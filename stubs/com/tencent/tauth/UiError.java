// Stand-in for the Tencent QQ open SDK (com.tencent.tauth, com.tencent.connect, com.tencent.open):
// sign-in and share complete with the account set by QQAccount.set(...), or answer as a user who
// backs out (onCancel) when none is set (not the real library).
package com.tencent.tauth;

/** A failed QQ sign-in, share or request. */
public class UiError
{
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail)
    {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }

    @Override
    public String toString()
    {
        return "errorCode: " + errorCode + ", errorMsg: " + errorMessage + ", errorDetail: " + errorDetail;
    }
}
