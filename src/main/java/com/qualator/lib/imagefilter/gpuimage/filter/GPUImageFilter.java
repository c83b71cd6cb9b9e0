package com.qualator.lib.imagefilter.gpuimage.filter;

/**
 * gpuimage 2.1.0's filter under this package's name: the pass-through filter, or one made of a
 * vertex and a fragment shader.
 */
public class GPUImageFilter extends jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter {

    public GPUImageFilter() {
        super();
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }
}
