package com.taldevia.mile.app.utils.filters;

/**
 * Colours spread evenly from 0 to 1, read back at any point in between by linear blending.
 */
public class Gradient
{
    private int[] colors;

    public Gradient(int... colors)
    {
        // The array is kept as given. At least one colour is needed.
        this.colors = colors;
    }

    /** A warm "time" gradient: dusky blue, through rose, to golden light. */
    public static Gradient Scene()
    {
        return new Gradient(0x1e3c78, 0xb45a78, 0xffa03c, 0xffe6a0);
    }

    /** The RGB colour at position t (0..1). */
    public int getColor(float t)
    {
        if (colors.length == 1)
        {
            return colors[0];
        }
        t = Math.max(0f, Math.min(1f, t)) * (colors.length - 1);
        // t = 1 lands on the last colour, and i is held one below it so i + 1 stays in range. With
        // 4 colours and t = 0.5, the position is 1.5, so i is 1 and f is 0.5.
        int i = Math.min((int) t, colors.length - 2);
        float f = t - i;
        int c0 = colors[i], c1 = colors[i + 1];
        int r = (int) (((c0 >> 16) & 0xff) * (1 - f) + ((c1 >> 16) & 0xff) * f);
        int g = (int) (((c0 >> 8) & 0xff) * (1 - f) + ((c1 >> 8) & 0xff) * f);
        int b = (int) ((c0 & 0xff) * (1 - f) + (c1 & 0xff) * f);
        return (r << 16) | (g << 8) | b;
    }
}
