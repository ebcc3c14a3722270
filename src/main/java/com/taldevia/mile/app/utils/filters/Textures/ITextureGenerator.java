/*
 * Texture source: Generate fills a float grid for a w-by-h area, and Reset alters what the next
 * call yields.
 */
package com.taldevia.mile.app.utils.filters.Textures;

/**
 * 纹理生成器接口  用于生成基类纹理 通过噪波改变得到动画相关的滤镜
 */
public interface ITextureGenerator {
    void Reset();
    float[][] Generate(int w, int h);
}
