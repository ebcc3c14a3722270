/*
 * Holds four profile text fields (userName, professional, phone, intro) and maps each one to a
 * preference key of the same name. ser writes all four and commits them, unSer reads them back
 * with an empty-string default, and del removes the four keys. The constructor calls the inherited
 * load() right after super(ctx).
 */
package com.taldevia.mile.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.taldevia.mile.app.utils.storage.BasicStorage;

public class ApplyUserpref extends BasicStorage {

    public ApplyUserpref(Context ctx) {
        super(ctx);
        load();
    }

    public String userName;
    public String professional;
    public String phone;
    public String intro;

    @Override
    public void ser(SharedPreferences sp) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("userName", userName);
        editor.putString("professional", professional);
        editor.putString("phone", phone);
        editor.putString("intro", intro);
        editor.commit();
    }

    @Override
    public void unSer(SharedPreferences sp) {
        userName = sp.getString("userName", "");
        professional = sp.getString("professional", "");
        phone = sp.getString("phone", "");
        intro = sp.getString("intro", "");
    }

    @Override
    public void del(SharedPreferences sp) {
        sp.edit().remove("userName").remove("professional").remove("phone").remove("intro").commit();

    }

    @Override
    public String getIdentifer() {
        // Returns the fully qualified class name, which is different for each BasicStorage
        // subclass here.
        return ApplyUserpref.class.getName();
    }
}
