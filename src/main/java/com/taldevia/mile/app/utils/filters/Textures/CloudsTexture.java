/*
 * Builds a cloud-like grayscale map by sampling Perlin noise at each pixel, shifted by a random
 * offset that Reset redraws, so each reset gives a new patch.
 */
package com.taldevia.mile.app.utils.filters.Textures;

import com.taldevia.mile.app.utils.filters.NoiseFilter;

/** Clouds texture. */
public class CloudsTexture implements ITextureGenerator
{
	private PerlinNoise noise = new PerlinNoise(1 / 32.0, 1.0, 0.5, 8);
	private int offset;

	public CloudsTexture()
	{
		Reset();
	}

	public float[][] Generate(int w, int h)
	{
		float[][] texture = new float[h][w];
		for (int y = 0; y < h; y++)
		{
			// Noise n maps to n*0.5+0.5, then is clamped to 0..1, so a noise value of 0.3 becomes
			// 0.65.
			for (int x = 0; x < w; x++)
				texture[y][x] = Math.max(0f, Math.min(1f,
						(float) noise.Function2D(offset + x, offset + y) * 0.5f + 0.5f));
		}
		return texture;
	}

	public void Reset()
	{
		offset = NoiseFilter.getRandomInt(1, 5000);
	}
}
