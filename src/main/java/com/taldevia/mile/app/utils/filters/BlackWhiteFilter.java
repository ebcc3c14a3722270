package com.taldevia.mile.app.utils.filters;

/**
 * Turns the picture into a black-and-white (grey) photo by the eye-weighted luminance.
 */
public class BlackWhiteFilter implements IImageFilter
{
    public Image process(Image imageIn)
    {
        for (int y = 0; y < imageIn.getHeight(); y++)
        {
            for (int x = 0; x < imageIn.getWidth(); x++)
            {
                // The weights are thousandths that add up to 1000, so white stays 255 and the
                // result never passes 255.
                int gray = (imageIn.getRComponent(x, y) * 299 + imageIn.getGComponent(x, y) * 587
                        + imageIn.getBComponent(x, y) * 114) / 1000;
                imageIn.setPixelColor(x, y, gray, gray, gray);
            }
        }
        return imageIn;
    }
}
