/*
 * A ProgressDialog styled with PlayerTheme whose content is swapped for the progress_bar layout in
 * onCreate. setPause dismisses it and catches and prints any exception that dismiss throws.
 */
package net.fentanix.cookietv.layout;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import net.fentanix.cookietv.R;

public class CookieProgressDialog extends ProgressDialog {
    public CookieProgressDialog(Context context) {
        super(context, R.style.PlayerTheme);

    }

    public CookieProgressDialog(Context context, int theme) {
        super(context, R.style.PlayerTheme);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_bar);
    }

    public void setPause() {
        try {
            this.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
