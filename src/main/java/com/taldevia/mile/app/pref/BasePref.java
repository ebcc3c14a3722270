/*
 * Persists one auto-registration flag under the key isAutoReg. The constructor loads it through
 * the inherited load(), and saveStatus sets the field and then calls save().
 */
package com.taldevia.mile.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.taldevia.mile.app.utils.storage.BasicStorage;

public class BasePref extends BasicStorage {

	public boolean isAutoReg;

	public BasePref(Context ctx) {
		super(ctx);
		load();
	}

	public void saveStatus(boolean isAuto) {
		isAutoReg = isAuto;
		save();
	}

	@Override
	public void ser(SharedPreferences sp) {

		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isAutoReg", isAutoReg);
		editor.commit();
	}

	@Override
	public void unSer(SharedPreferences sp) {
		// With no stored value the flag reads as false.
		isAutoReg = sp.getBoolean("isAutoReg", false);
	}

	@Override
	public void del(SharedPreferences sp) {
		sp.edit().remove("isAutoReg").commit();
	}

	@Override
	public String getIdentifer() {
		return BasePref.class.getName();
	}
}
