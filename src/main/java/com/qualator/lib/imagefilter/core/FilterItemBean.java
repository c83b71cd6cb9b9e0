package com.qualator.lib.imagefilter.core;

import java.io.Serializable;

/**
 * One image of the filter screen: where it came from, where its filtered copy was saved, and the
 * id of the filter chosen for it (a FilterType id).
 */
public class FilterItemBean implements Serializable {

    public String originPath;
    public String newLocalPath;
    public String filterId;
}
