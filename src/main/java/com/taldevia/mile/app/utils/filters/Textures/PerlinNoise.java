package com.taldevia.mile.app.utils.filters.Textures;

/**
 * Smooth 2D noise for the textures: a sum of octaves of interpolated lattice noise, each octave
 * at twice the frequency and persistence times the amplitude of the one before.
 */
public class PerlinNoise
{
    private double initFrequency;
    private double initAmplitude;
    private double persistence;
    private int octaves;

    public PerlinNoise(double initFrequency, double initAmplitude, double persistence, int octaves)
    {
        this.initFrequency = initFrequency;
        this.initAmplitude = initAmplitude;
        this.persistence = persistence;
        this.octaves = octaves;
    }

    /** Noise at (x, y), roughly within -initAmplitude * 2 .. +initAmplitude * 2. */
    public double Function2D(double x, double y)
    {
        double frequency = initFrequency;
        double amplitude = initAmplitude;
        double sum = 0;
        // If octaves is 0 or less, the result is 0.
        for (int i = 0; i < octaves; i++)
        {
            // Amplitudes run a, a*p, a*p^2, and so on. With a = 1 and p = 0.5 they add up to less
            // than 2, because smoothNoise stays within -1..1.
            sum += smoothNoise(x * frequency, y * frequency) * amplitude;
            frequency *= 2;
            amplitude *= persistence;
        }
        return sum;
    }

    /** A fixed pseudo-random value in -1..1 for each lattice point. */
    private double latticeNoise(int x, int y)
    {
        // Java int multiplication wraps on overflow, which spreads x and y over all bits. The same
        // (x, y) always gives the same value.
        int h = x * 374761393 + y * 668265263;
        h = (h ^ (h >>> 13)) * 1274126177;
        h = h ^ (h >>> 16);
        // 0x7fffffff / 1073741823.5 = 2, so the 31-bit value maps to 0..2 and then to -1..1.
        return (h & 0x7fffffff) / 1073741823.5 - 1.0;
    }

    /** Lattice noise blended between the four surrounding points with a smooth step. */
    private double smoothNoise(double x, double y)
    {
        // floor is used instead of a cast, so negative coordinates pick the cell to their left.
        int x0 = (int) Math.floor(x);
        int y0 = (int) Math.floor(y);
        // The fade is 3t^2 - 2t^3. Its slope is zero at 0 and 1, so neighbouring cells join
        // without creases.
        double fx = fade(x - x0);
        double fy = fade(y - y0);
        double top = lerp(latticeNoise(x0, y0), latticeNoise(x0 + 1, y0), fx);
        double bottom = lerp(latticeNoise(x0, y0 + 1), latticeNoise(x0 + 1, y0 + 1), fx);
        return lerp(top, bottom, fy);
    }

    private static double fade(double t)
    {
        return t * t * (3 - 2 * t);
    }

    private static double lerp(double a, double b, double t)
    {
        return a + (b - a) * t;
    }
}
