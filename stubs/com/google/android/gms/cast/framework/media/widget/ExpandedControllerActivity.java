/* Stand-in for Google Cast's ExpandedControllerActivity: the full-screen cast controls, with four custom button slots; as no cast device is ever found, it only shows those buttons. */
package com.google.android.gms.cast.framework.media.widget;

import android.os.Bundle;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.cast.framework.media.uicontroller.UIMediaController;

public class ExpandedControllerActivity extends AppCompatActivity {

    private static final int BUTTON_COUNT = 4;

    private final ImageView[] buttons = new ImageView[BUTTON_COUNT];
    private UIMediaController uiMediaController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiMediaController = new UIMediaController(this);
        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < BUTTON_COUNT; i++) {
            buttons[i] = new ImageView(this);
            bar.addView(buttons[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        setContentView(bar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No cast route item is added here; Cast's version inflates one.
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The custom button in the slot (0 to 3).
     */
    public final ImageView getButtonImageViewAt(int slotIndex) {
        return buttons[slotIndex];
    }

    public UIMediaController getUIMediaController() {
        return uiMediaController;
    }
}
