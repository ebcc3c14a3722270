/*
 * Draws concentric rings around the image centre, distorting each pixel's distance from it with
 * low-amplitude Perlin noise sampled at a random offset that Reset redraws.
 */
package com.taldevia.mile.app.utils.filters.Textures;

import com.taldevia.mile.app.utils.filters.NoiseFilter;

/** Wood texture. */
public class WoodTexture implements ITextureGenerator
{
	private PerlinNoise noise = new PerlinNoise(1 / 32.0, 0.05, 0.5, 8);
	/**
	 * Ring count; the second constructor raises any value below 3 to 3.
	 */
	private double rings = 12;
	private int offset;

	public WoodTexture()
	{
		Reset();
	}

	/**
	 * @param rings number of rings, at least 3.
	 */
	public WoodTexture(double rings)
	{
		this.rings = Math.max(3, rings);
		Reset();
	}

	public float[][] Generate(int w, int h)
	{
		float[][] texture = new float[h][w];
		int halfWidth = w / 2;
		int halfHeight = h / 2;
		double dx, dy;
		for (int y = 0; y < h; y++)
		{
			for (int x = 0; x < w; x++)
			{
				// Offsets from the centre as fractions of the size: with w = 100, x = 0 gives -0.5
				// and x = 50 gives 0.
				dx = (double) (x - halfWidth) / w;
				dy = (double) (y - halfHeight) / h;
				// Distance plus noise is scaled by 2π·rings, so a radius step of 1/rings is one
				// full sine period, and the absolute value turns each period into two bright
				// bands.
				texture[y][x] = Math.min(
						1f,
						(float) Math.abs(Math.sin((Math.sqrt(dx * dx + dy * dy)
								+ noise.Function2D(offset + x, offset + y))
								* Math.PI * 2 * rings)));
			}
		}
		return texture;
	}

	public void Reset()
	{
		offset = NoiseFilter.getRandomInt(1, 5000);
	}
}
