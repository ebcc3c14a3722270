package com.taldevia.mile.app.utils.filters;

/**
 * A photo effect: changes the pixels of the image it is given and returns it.
 */
public interface IImageFilter
{
    /**
     * Changes the buffer of imageIn in place. The result reaches a bitmap only after
     * copyPixelsFromBuffer.
     */
    Image process(Image imageIn);
}
