// Stand-in for the Tencent QQ open SDK (com.tencent.tauth, com.tencent.connect, com.tencent.open):
// sign-in and share complete with the account set by QQAccount.set(...), or answer as a user who
// backs out (onCancel) when none is set (not the real library).
package com.tencent.tauth;

/** Result of a QQ sign-in, share or profile request (onComplete gets a JSONObject). */
public interface IUiListener
{
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
