package com.qualator.lib.imagefilter.util;

import com.qualator.lib.imagefilter.gpuimage.filter.GPUImageFilter;

/**
 * The filters on offer: an id (what intents and FilterItemBean carry), a name and the fragment
 * shader drawn over the image. An unknown or empty id means NONE.
 */
public enum FilterType {
    NONE("none", "原图", GPUImageFilter.NO_FILTER_FRAGMENT_SHADER),
    GRAY("gray", "黑白", shader("vec3(dot(c.rgb, vec3(0.299, 0.587, 0.114)))")),
    SEPIA("sepia", "怀旧", shader("vec3(dot(c.rgb, vec3(0.393, 0.769, 0.189)), "
            + "dot(c.rgb, vec3(0.349, 0.686, 0.168)), dot(c.rgb, vec3(0.272, 0.534, 0.131)))")),
    INVERT("invert", "反色", shader("vec3(1.0) - c.rgb"));

    private final String id;
    private final String name;
    private final String fragmentShader;

    FilterType(String id, String name, String fragmentShader) {
        this.id = id;
        this.name = name;
        this.fragmentShader = fragmentShader;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFragmentShader() {
        return fragmentShader;
    }

    public static FilterType of(String id) {
        for (FilterType type : values()) {
            if (type.id.equals(id)) {
                return type;
            }
        }
        return NONE;
    }

    // A fragment shader that writes the given rgb expression of the pixel c, keeping its alpha.
    private static String shader(String rgb) {
        return "varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "void main() {\n"
                + "    lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    gl_FragColor = vec4(min(" + rgb + ", vec3(1.0)), c.a);\n"
                + "}";
    }
}
