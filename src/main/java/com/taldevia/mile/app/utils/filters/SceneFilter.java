package com.taldevia.mile.app.utils.filters;

/**
 * Lays a colour gradient over the picture (soft-light blend), the gradient running across it at
 * the given angle in degrees, like light falling from one side.
 */
public class SceneFilter implements IImageFilter
{
    private double angle;
    private Gradient gradient;

    public SceneFilter(float angle, Gradient gradient)
    {
        // The angle is in degrees. 0 runs the gradient left to right and 90 runs it top to bottom.
        this.angle = Math.toRadians(angle);
        this.gradient = gradient;
    }

    private static int softLight(int base, int blend)
    {
        // Works on 0..1 values. A blend below 0.5 darkens, above 0.5 lightens, and exactly 0.5
        // leaves the base as it is.
        float a = base / 255f, b = blend / 255f;
        float v = b < 0.5f ? 2 * a * b + a * a * (1 - 2 * b)
                : 2 * a * (1 - b) + (float) Math.sqrt(a) * (2 * b - 1);
        return Math.round(v * 255);
    }

    public Image process(Image imageIn)
    {
        int w = imageIn.getWidth(), h = imageIn.getHeight();
        double cos = Math.cos(angle), sin = Math.sin(angle);
        // projections of the corners on the gradient direction give its 0..1 span
        double min = Math.min(0, w * cos) + Math.min(0, h * sin);
        double max = Math.max(0, w * cos) + Math.max(0, h * sin);
        // The floor keeps the division finite when the span is nearly zero.
        double span = Math.max(1e-6, max - min);
        for (int y = 0; y < h; y++)
        {
            for (int x = 0; x < w; x++)
            {
                int c = gradient.getColor((float) ((x * cos + y * sin - min) / span));
                imageIn.setPixelColor(x, y, softLight(imageIn.getRComponent(x, y), (c >> 16) & 0xff),
                        softLight(imageIn.getGComponent(x, y), (c >> 8) & 0xff),
                        softLight(imageIn.getBComponent(x, y), c & 0xff));
            }
        }
        return imageIn;
    }
}
