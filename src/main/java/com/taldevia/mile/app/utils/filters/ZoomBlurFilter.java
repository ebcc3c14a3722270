package com.taldevia.mile.app.utils.filters;

/**
 * Zoom blur: each pixel is averaged along the line towards the centre, over length pixels at the
 * far corners and less nearer the centre, as if the camera zoomed during the shot.
 */
public class ZoomBlurFilter implements IImageFilter
{
    private static final int SAMPLES = 8;
    private int length;

    public ZoomBlurFilter(int length)
    {
        // Negative lengths become 0, which puts every sample on the pixel itself and leaves the
        // picture unchanged.
        this.length = Math.max(0, length);
    }

    public Image process(Image imageIn)
    {
        // Samples come from a copy, so pixels that are already blurred are not blurred again.
        Image src = imageIn.clone();
        int w = imageIn.getWidth(), h = imageIn.getHeight();
        float cx = w / 2f, cy = h / 2f;
        float maxDist = (float) Math.sqrt(cx * cx + cy * cy);
        for (int y = 0; y < h; y++)
        {
            for (int x = 0; x < w; x++)
            {
                float dx = cx - x, dy = cy - y;
                float dist = (float) Math.sqrt(dx * dx + dy * dy);
                // Pixels within one pixel of the centre have no direction and are left as they
                // are.
                if (dist < 1)
                {
                    continue;
                }
                // step towards the centre, the whole blur being length * dist / maxDist long
                float step = length / maxDist / SAMPLES;
                int r = 0, g = 0, b = 0;
                for (int i = 0; i < SAMPLES; i++)
                {
                    // For example, with length 40, maxDist 200 and dist 100, step is 0.025 and the
                    // last sample lies 0.175 * dx away, about 17.5 pixels.
                    int sx = Math.max(0, Math.min(w - 1, Math.round(x + dx * step * i)));
                    int sy = Math.max(0, Math.min(h - 1, Math.round(y + dy * step * i)));
                    r += src.getRComponent(sx, sy);
                    g += src.getGComponent(sx, sy);
                    b += src.getBComponent(sx, sy);
                }
                // The sums are at most 8 * 255, so dividing by SAMPLES gives a plain average.
                imageIn.setPixelColor(x, y, r / SAMPLES, g / SAMPLES, b / SAMPLES);
            }
        }
        return imageIn;
    }
}
