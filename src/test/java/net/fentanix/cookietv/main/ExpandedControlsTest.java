/*
 * Opens the cast expanded-controls screen with one subtitle track passed in the intent and no cast
 * session. It checks that the options menu offers the media route item and that four control
 * buttons carry images yet stay disabled.
 */
package net.fentanix.cookietv.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.Menu;
import android.widget.ImageView;

import androidx.appcompat.widget.PopupMenu;

import net.fentanix.cookietv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The expanded cast controls that the player opens: with no cast session their track buttons wait. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExpandedControlsTest {

    @Test
    public void trackButtonsAreShownButWaitForACastSession() {
        Intent intent = new Intent().putExtra("subtitle",
                "[{language:'en',name:'English',url:'http://127.0.0.1/en.vtt',mimeType:'text/vtt',trackIndex:0}]");
        ExpandedControlsActivity activity = Robolectric.buildActivity(ExpandedControlsActivity.class, intent).setup().get();
        // A PopupMenu is built only to obtain an empty Menu for onCreateOptionsMenu to fill.
        Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertNotNull(menu.findItem(R.id.media_route_menu_item));
        // Covers button slots 0 to 3, each expected to hold a drawable.
        for (int i = 0; i < 4; i++) {
            ImageView button = activity.getButtonImageViewAt(i);
            assertNotNull(button.getDrawable());
            assertFalse(button.isEnabled());
        }
    }
}
