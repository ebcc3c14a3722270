package com.taldevia.mile.app.utils.filters;

/**
 * Paints a soft border of one RGB colour: pixels blend towards the colour the further they are
 * from the centre, the corners most.
 */
public class PaintBorderFilter implements IImageFilter
{
    private int red, green, blue;

    public PaintBorderFilter(int color)
    {
        this.red = (color >> 16) & 0xff;
        this.green = (color >> 8) & 0xff;
        this.blue = color & 0xff;
    }

    public Image process(Image imageIn)
    {
        int w = imageIn.getWidth(), h = imageIn.getHeight();
        float cx = w / 2f, cy = h / 2f;
        // This is the distance from the centre to a corner, so t runs from 0 at the centre to 1 at
        // the corners.
        float maxDist = (float) Math.sqrt(cx * cx + cy * cy);
        for (int y = 0; y < h; y++)
        {
            for (int x = 0; x < w; x++)
            {
                float dx = x - cx, dy = y - cy;
                float t = (float) Math.sqrt(dx * dx + dy * dy) / maxDist;
                // The cubic falloff leaves the middle nearly untouched, and the colour weight tops
                // out at 0.8. For example, t = 0.5 gives 0.1.
                float a = t * t * t * 0.8f;
                imageIn.setPixelColor(x, y,
                        (int) (imageIn.getRComponent(x, y) * (1 - a) + red * a),
                        (int) (imageIn.getGComponent(x, y) * (1 - a) + green * a),
                        (int) (imageIn.getBComponent(x, y) * (1 - a) + blue * a));
            }
        }
        return imageIn;
    }
}
