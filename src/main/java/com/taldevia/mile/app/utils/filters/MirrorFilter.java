package com.taldevia.mile.app.utils.filters;

/**
 * Mirrors one half of the picture onto the other: the left half onto the right, or with
 * isHorizontal the top half onto the bottom.
 */
public class MirrorFilter implements IImageFilter
{
    private boolean isHorizontal;

    public MirrorFilter(boolean isHorizontal)
    {
        this.isHorizontal = isHorizontal;
    }

    public Image process(Image imageIn)
    {
        int w = imageIn.getWidth(), h = imageIn.getHeight();
        for (int y = 0; y < h; y++)
        {
            for (int x = 0; x < w; x++)
            {
                int sx = x, sy = y;
                // Only the second half is written, and it reads only the first half, so one buffer
                // serves as both source and target. With an odd size, the middle row or column
                // maps onto itself.
                if (isHorizontal && y >= h / 2)
                {
                    sy = h - 1 - y;
                }
                else if (!isHorizontal && x >= w / 2)
                {
                    sx = w - 1 - x;
                }
                else
                {
                    continue;
                }
                imageIn.setPixelColor(x, y, imageIn.getRComponent(sx, sy), imageIn.getGComponent(sx, sy),
                        imageIn.getBComponent(sx, sy));
            }
        }
        return imageIn;
    }
}
