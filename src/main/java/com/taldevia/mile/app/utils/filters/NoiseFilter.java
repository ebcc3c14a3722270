package com.taldevia.mile.app.utils.filters;

import java.util.Random;

/**
 * Adds film grain: each pixel gets a random brightness change of up to +-intensity * 255. Also
 * hands out the random numbers the textures use.
 */
public class NoiseFilter implements IImageFilter
{
    /**
     * One generator is shared by every caller, so results differ from run to run.
     */
    private static final Random random = new Random();
    private float intensity = 0.2f;

    /** A random int from min to max, both included. */
    public static int getRandomInt(int min, int max)
    {
        // max must not be below min. Both bounds are reachable: -51..51 gives 103 values.
        return min + random.nextInt(max - min + 1);
    }

    public Image process(Image imageIn)
    {
        // 0.2 * 255 = 51. The same n goes to all three channels, so the grain has no colour.
        int range = (int) (intensity * 255);
        for (int y = 0; y < imageIn.getHeight(); y++)
        {
            for (int x = 0; x < imageIn.getWidth(); x++)
            {
                int n = getRandomInt(-range, range);
                imageIn.setPixelColor(x, y, imageIn.getRComponent(x, y) + n, imageIn.getGComponent(x, y) + n,
                        imageIn.getBComponent(x, y) + n);
            }
        }
        return imageIn;
    }
}
