/*
 * Persists one int, whichPlan, under the key of the same name. The constructor calls the inherited
 * load(), and ser commits synchronously.
 */
package com.taldevia.mile.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.taldevia.mile.app.utils.storage.BasicStorage;

public class PlanPref extends BasicStorage {

    public PlanPref(Context ctx) {
        super(ctx);
        load();
    }

    public int whichPlan;

    @Override
    public void ser(SharedPreferences sp) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("whichPlan", whichPlan);
        editor.commit();
    }

    @Override
    public void unSer(SharedPreferences sp) {
        // -1 is returned when the key is absent, which tells "never stored" apart from a stored 0.
        whichPlan = sp.getInt("whichPlan", -1);
    }

    @Override
    public void del(SharedPreferences sp) {
        sp.edit().remove("whichPlan").commit();
    }

    @Override
    public String getIdentifer() {
        return PlanPref.class.getName();
    }
}
