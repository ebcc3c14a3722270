/*
 * Callback delivering a boolean status and a string result.
 */
package com.taldevia.mile.app.data;

public interface IStringListener {

	void callBack(boolean status, String str);
}
