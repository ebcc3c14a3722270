/*
 * A clickable text span drawn in a fixed opaque colour with no underline; on click, when an
 * OnResult was supplied, it copies that callback's extras into an Intent aimed at the callback's
 * class and shows a short toast.
 */
package com.taldevia.mile.app.wediget.clickSpan;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;

public class BroadcastClickSpan extends ClickableSpan{
    private Context mContext;
    private String text;
    private OnResult onResult;

    public BroadcastClickSpan(Context context ,String text,OnResult onResult){
        this.text = text;
        this.mContext = context;
        this.onResult = onResult;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The literal is ARGB: alpha ff (fully opaque), then red ad, green 2c and blue 52.
        ds.setColor(0xffad2c52);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        // With no OnResult the click does nothing.
        if(onResult != null){
            Intent intent = new Intent();
            // getExtra() is called again for each key, and each value is read back from that same
            // map by the key just taken from it.
            for(String key : onResult.getExtra().keySet()){
                intent.putExtra(key, onResult.getExtra().get(key));
            }
            intent.setClass(mContext, onResult.getClazz());

            Toast.makeText(mContext, "点击了", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Supplies the click target: the class for the Intent, its string extras and a content string,
     * which this span never reads.
     */
    public interface OnResult{
        public Class getClazz();
        public HashMap<String, String> getExtra();
        public String getContent();
    }
}
