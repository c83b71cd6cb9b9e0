/*
 * Pairs one input item with its decoded bitmap, which stays null until its load task runs.
 */
package com.qualator.lib.imagefilter.ui;

import android.graphics.Bitmap;

import com.qualator.lib.imagefilter.core.FilterItemBean;

import java.io.Serializable;

public class PreviewDisplayBean implements Serializable {

    public FilterItemBean itemBean;
    public Bitmap bitmap;

}
