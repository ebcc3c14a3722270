package com.taldevia.mile.app.utils.filters;

/**
 * A reflection as in still water: the first part of the picture is kept, squeezed into two
 * thirds, and the rest shows it flipped and fading darker away from the water line. The water
 * line runs across the picture, or with isHorizontal down it (the reflection then on the right).
 */
public class ReflectionFilter implements IImageFilter
{
    private boolean isHorizontal;

    public ReflectionFilter(boolean isHorizontal)
    {
        this.isHorizontal = isHorizontal;
    }

    public Image process(Image imageIn)
    {
        // Reads come from a copy, because the kept part is stretched over its own source rows.
        Image src = imageIn.clone();
        int w = imageIn.getWidth(), h = imageIn.getHeight();
        int size = isHorizontal ? w : h;
        // at least one row (or column) is kept, else a 1-pixel picture divides by zero below
        int line = Math.max(1, size * 2 / 3);
        for (int y = 0; y < h; y++)
        {
            for (int x = 0; x < w; x++)
            {
                int pos = isHorizontal ? x : y;
                float shade = 1f;
                int srcPos;
                if (pos < line)
                {
                    srcPos = pos * size / line;
                }
                else
                {
                    // distance below the line, mirrored back into the kept part
                    int d = pos - line;
                    // d = 0 reads the last kept row. Further away it reads rows higher up, scaled
                    // the same way as the kept part.
                    srcPos = (line - 1 - d) * size / line;
                    // The shade falls from 0.7 at the line towards 0.3 at the far edge.
                    shade = 0.7f - 0.4f * d / Math.max(1, size - line);
                }
                srcPos = Math.max(0, Math.min(size - 1, srcPos));
                int sx = isHorizontal ? srcPos : x;
                int sy = isHorizontal ? y : srcPos;
                imageIn.setPixelColor(x, y, (int) (src.getRComponent(sx, sy) * shade),
                        (int) (src.getGComponent(sx, sy) * shade), (int) (src.getBComponent(sx, sy) * shade));
            }
        }
        return imageIn;
    }
}
