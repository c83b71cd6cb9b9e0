/*
 * Checks that the FilterManager singleton, for every FilterType, builds a filter with that type's
 * fragment shader and names the id with the type's name, and that a null id is named as NONE.
 */
package com.qualator.lib.imagefilter.core;

import static org.junit.Assert.assertEquals;

import com.qualator.lib.imagefilter.util.FilterType;

import org.junit.Test;

import java.lang.reflect.Field;

public class FilterManagerTest {

    @Test
    public void givesEachFilterTypesShaderAndName() throws Exception {
        // The field is read by reflection on the library's base filter class, where it is
        // declared.
        Field shader = jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter.class.getDeclaredField("fragmentShader");
        shader.setAccessible(true);
        FilterManager manager = FilterManager.getInstance();
        for (FilterType type : FilterType.values()) {
            assertEquals(type.getFragmentShader(), shader.get(manager.getFilter(type.getId())));
            assertEquals(type.getName(), manager.getFilterConfig().getFilterName(type.getId()));
        }
        assertEquals(FilterType.NONE.getName(), manager.getFilterConfig().getFilterName(null));
    }
}
