/*
 * Serializable holder pairing a small and a big path string.
 */
package com.taldevia.mile.app.data;

import java.io.Serializable;

public class PathInfo implements Serializable {
    public String smallPath;
    public String bigPath;
}
