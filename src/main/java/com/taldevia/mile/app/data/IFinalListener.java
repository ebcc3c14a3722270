/*
 * Callback delivering a status flag together with a string.
 */
package com.taldevia.mile.app.data;

public interface IFinalListener {

	void callBack(boolean status, String str);
}
