package net.fentanix.cookietv.ui;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.ui.adapter.StillPagerAdapter;

/**
 * A title's stills full screen, one per page: the extra "stills" holds their image URLs and
 * "position" the one that was tapped on the detail page.
 */
public class StillActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_still);

        ViewPager pager = findViewById(R.id.still_pager);
        pager.setAdapter(new StillPagerAdapter(this, getLayoutInflater(), getIntent().getStringArrayExtra("stills")));
        // This is set after the adapter so that the page exists. A missing extra opens the first
        // still.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
        findViewById(R.id.close_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the close button has this listener, so any click here leaves.
        finish();
    }
}
