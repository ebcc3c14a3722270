/*
 * Declares a string identifier plus three operations that each take SharedPreferences.
 */
package com.taldevia.mile.app.utils.storage;

import android.content.SharedPreferences;

public interface IStorage {
	String getIdentifer();
	void ser(SharedPreferences sp);
	void unSer(SharedPreferences sp);
	void del(SharedPreferences sp);
}
