/*
 * Builds a maze-like map from single-octave Perlin noise at each pixel, shifted by a random offset
 * that Reset redraws.
 */
package com.taldevia.mile.app.utils.filters.Textures;

import com.taldevia.mile.app.utils.filters.NoiseFilter;

/** Labyrinth texture. */
public class LabyrinthTexture implements ITextureGenerator
{
	private PerlinNoise noise = new PerlinNoise(1 / 16.0, 1.0, 0.65, 1);
	private int offset;

	public LabyrinthTexture()
	{
		Reset();
	}

	public float[][] Generate(int w, int h)
	{
		float[][] texture = new float[h][w];
		for (int y = 0; y < h; y++)
		{
			// The absolute value folds negative noise onto positive, so -0.4 and 0.4 both give
			// 0.4; results above 1 are capped at 1.
			for (int x = 0; x < w; x++)
				texture[y][x] = Math.min(1f,
						(float) Math.abs(noise.Function2D(offset + x, offset + y)));
		}
		return texture;
	}

	public void Reset()
	{
		offset = NoiseFilter.getRandomInt(1, 5000);
	}
}
