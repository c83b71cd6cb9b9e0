package com.qualator.lib.imagefilter.core;

import com.qualator.lib.imagefilter.gpuimage.filter.GPUImageFilter;
import com.qualator.lib.imagefilter.util.FilterType;

/**
 * Turns filter ids into filters and names. Each call gives a new filter, since a filter holds the
 * GL program of the renderer it was drawn with.
 */
public class FilterManager {

    private static final FilterManager INSTANCE = new FilterManager();
    private final FilterConfig filterConfig = new FilterConfig();

    public static FilterManager getInstance() {
        return INSTANCE;
    }

    public GPUImageFilter getFilter(String filterId) {
        return new GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER, FilterType.of(filterId).getFragmentShader());
    }

    public FilterConfig getFilterConfig() {
        return filterConfig;
    }

    public static class FilterConfig {

        public String getFilterName(String filterId) {
            return FilterType.of(filterId).getName();
        }
    }
}
