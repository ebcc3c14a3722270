/*
 * A topic span, coloured like the broadcast span, that on click either hands its text to an
 * OnResult callback or, without one, opens the topic screen. Inside a TopicActivity it refreshes
 * that screen instead of starting a new one.
 */
package com.taldevia.mile.app.wediget.clickSpan;

import android.app.Activity;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.taldevia.mile.app.activity.TopicActivity;

public class TopicClickSpan extends ClickableSpan{
    private Activity activity;
    private String text;
    private OnResult onResult;

    public TopicClickSpan(Activity activity ,String text,OnResult onResult){
        this.text = text;
        this.activity = activity;
        this.onResult = onResult;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(0xffad2c52);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        // With no callback, the kind of host activity decides whether to refresh or navigate.
        if(onResult == null){
            if(activity instanceof TopicActivity){
                TopicActivity tpa = (TopicActivity) activity;
                String topic = tpa.getTopicWord();
                // The text is compared without '#': "#cats#" becomes "cats" and is checked against
                // the current topic word, but refresh still receives the original text with its
                // '#' marks.
                String text = this.text.replace("#", "");
                if(text != null && !text.equals(topic))
                tpa.refresh(this.text);
            }else{
                // From any other activity the raw span text, '#' included, is sent as the
                // topicWord extra.
                Intent intent = new Intent();
                intent.putExtra("topicWord", this.text);
                intent.setClass(activity, TopicActivity.class);
                activity.startActivity(intent);
            }

        }else{
            // A callback takes over the click entirely, so no navigation happens.
            onResult.result(this.text);
        }

    }

    public interface OnResult{
        public void result(String topicWord);
    }
}
