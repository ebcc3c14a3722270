/*
 * InputFilter that caps text length, counting each char below 0x80 as 1 and every other char as 2.
 * filter adds the weight of dest outside the replaced range to the weight of the input. If the
 * total fits, the input is accepted unchanged; otherwise only its longest fitting leading part is
 * kept. The optional listener receives the remaining room after each edit and, when input was cut,
 * the accepted part.
 */
package com.taldevia.mile.app.wediget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 输入长度限制：中文等全角字符算 2，其它算 1，超过上限的部分不输入
 * 每次输入后回调剩余长度，超出时把截取后的内容交给 isFull
 */
public class ZInputFilter implements InputFilter
{

    public interface onFullListener
    {
        /** 输入超出上限，str 为截取后仍能放下的内容 **/
        public void isFull(CharSequence str);

        /** 输入后剩余的长度（上限减去已用长度，放满时为 0） **/
        public void surplusLength(int length);
    }

    private int mMax;
    private onFullListener mListener;

    /** @param max 最大长度（全角字符算 2） **/
    public ZInputFilter(int max)
    {
        mMax = max;
    }

    public void setOnFullListener(onFullListener listener)
    {
        mListener = listener;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
            int dend)
    {
        // Example with max 10: dest "abcd" and an empty replaced range give keep = 4. Pasting two
        // wide chars adds 4, for 8 in all, so null accepts the input and 2 is reported as
        // remaining.
        int keep = length(dest, 0, dstart) + length(dest, dend, dest.length());
        int adding = length(source, start, end);
        if (keep + adding <= mMax)
        {
            if (mListener != null)
            {
                mListener.surplusLength(mMax - keep - adding);
            }
            return null;
        }
        // Take as many characters of the input as still fit.
        int room = mMax - keep;
        int i = start;
        while (i < end)
        {
            int w = width(source.charAt(i));
            // Stops at the first char that does not fit, even if a later, narrower one would. With
            // room 1 and input of a wide char followed by "a", nothing is accepted.
            if (w > room)
            {
                break;
            }
            room -= w;
            i++;
        }
        CharSequence accepted = source.subSequence(start, i);
        if (mListener != null)
        {
            mListener.surplusLength(room);
            mListener.isFull(accepted);
        }
        return accepted;
    }

    /** 文字长度：汉字等全角字符算 2，其它算 1 **/
    public static int getLength(String str)
    {
        return str == null ? 0 : length(str, 0, str.length());
    }

    private static int length(CharSequence s, int from, int to)
    {
        int n = 0;
        for (int i = from; i < to; i++)
        {
            n += width(s.charAt(i));
        }
        return n;
    }

    private static int width(char c)
    {
        // Counts UTF-16 chars, so a character made of a surrogate pair counts 4.
        return c < 0x80 ? 1 : 2;
    }
}
