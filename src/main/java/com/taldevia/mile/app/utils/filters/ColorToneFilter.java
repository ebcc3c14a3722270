package com.taldevia.mile.app.utils.filters;

/**
 * Tints the picture with one colour: each pixel's luminance is overlaid with the tone colour,
 * and the result is mixed into the original by amount / 255 (0 keeps the original, 255 is the full
 * tint).
 */
public class ColorToneFilter implements IImageFilter
{
    private int red, green, blue;
    private float amount;

    /**
     * tone is read as 0xRRGGBB, and bits above 24 are ignored. amount is clamped to 0..255 and
     * kept as a 0..1 fraction.
     */
    public ColorToneFilter(int tone, int amount)
    {
        this.red = (tone >> 16) & 0xff;
        this.green = (tone >> 8) & 0xff;
        this.blue = tone & 0xff;
        this.amount = Math.max(0, Math.min(255, amount)) / 255f;
    }

    private static int overlay(int base, int color)
    {
        // Dark bases multiply with the colour and light bases screen with it. Inputs in 0..255
        // give results in 0..255.
        return base < 128 ? 2 * base * color / 255 : 255 - 2 * (255 - base) * (255 - color) / 255;
    }

    public Image process(Image imageIn)
    {
        for (int y = 0; y < imageIn.getHeight(); y++)
        {
            for (int x = 0; x < imageIn.getWidth(); x++)
            {
                int r = imageIn.getRComponent(x, y);
                int g = imageIn.getGComponent(x, y);
                int b = imageIn.getBComponent(x, y);
                int lum = (r * 299 + g * 587 + b * 114) / 1000;
                // Each channel moves towards the tinted value by amount. The int cast truncates
                // towards zero.
                imageIn.setPixelColor(x, y,
                        (int) (r + (overlay(lum, red) - r) * amount),
                        (int) (g + (overlay(lum, green) - g) * amount),
                        (int) (b + (overlay(lum, blue) - b) * amount));
            }
        }
        return imageIn;
    }
}
