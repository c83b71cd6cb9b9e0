/*
 * Checks that the loading dialog's layout, message view and style ids resolve to their named
 * resources. It also checks that showMessage shows the dialog with its text, and that an empty
 * message hides the text view.
 */
package com.qualator.lib.wdjsbridge.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.qualator.lib.wdjsbridge.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void committedIdsResolveToTheirResources() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // getResourceEntryName throws Resources.NotFoundException for an id with no resource, so
        // any id that points at no resource fails here.
        assertEquals("plugin_loading_dialog", activity.getResources().getResourceEntryName(R.layout.plugin_loading_dialog));
        assertEquals("loading_message", activity.getResources().getResourceEntryName(R.id.loading_message));
        assertEquals("TransparentDialog", activity.getResources().getResourceEntryName(R.style.TransparentDialog));
    }

    @Test
    public void showMessageShowsTextAndEmptyMessageHidesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog dialog = new LoadingDialog(activity);

        dialog.showMessage("loading");
        // The message view is looked up only after showMessage, once the dialog has shown its
        // layout.
        TextView message = dialog.findViewById(R.id.loading_message);
        assertEquals(true, dialog.isShowing());
        assertEquals("loading", message.getText().toString());
        assertEquals(View.VISIBLE, message.getVisibility());

        // An empty string hides the text view (GONE, so it takes no space). The test does not
        // check whether the dialog is still showing.
        dialog.showMessage("");
        assertEquals(View.GONE, message.getVisibility());
    }
}
