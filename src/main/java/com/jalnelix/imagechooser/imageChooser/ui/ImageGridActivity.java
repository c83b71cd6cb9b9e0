package com.jalnelix.imagechooser.imageChooser.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The grid of device images.
 */
public class ImageGridActivity extends AppCompatActivity {
}
