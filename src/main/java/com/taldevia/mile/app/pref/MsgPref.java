/*
 * Stores the id of the last message seen, as a string, under the key lastMsgId. saveId assigns the
 * field and then calls the inherited save(), and the constructor calls load() after super(ctx).
 */
package com.taldevia.mile.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.taldevia.mile.app.utils.storage.BasicStorage;

public class MsgPref extends BasicStorage {

    public MsgPref(Context ctx) {
        super(ctx);
        load();
    }

    public String lastMsgId;

    public void saveId(String lastId) {
        lastMsgId = lastId;
        save();
    }

    @Override
    public void ser(SharedPreferences sp) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("lastMsgId", lastMsgId);
        editor.commit();
    }

    @Override
    public void unSer(SharedPreferences sp) {
        // The default is the string "0", not an empty string, so a fresh install reports id "0".
        lastMsgId = sp.getString("lastMsgId", "0");
    }

    @Override
    public void del(SharedPreferences sp) {
        sp.edit().remove("lastMsgId").commit();
    }

    @Override
    public String getIdentifer() {
        return MsgPref.class.getName();
    }

}
