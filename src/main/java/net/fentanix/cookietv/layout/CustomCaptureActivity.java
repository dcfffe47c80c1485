/*
 * Barcode scanning screen built on the zxing-android-embedded CaptureActivity, using its own
 * layout with a DecoratedBarcodeView and a back button. onCreate loads the layout through
 * initializeContent, creates a CaptureManager from the launching intent and starts decoding.
 * Lifecycle calls, permission results and saved state are then forwarded to that manager. Each
 * resume forces portrait orientation, and disableLaser changes the viewfinder's private
 * SCANNER_ALPHA field through reflection.
 */
package net.fentanix.cookietv.layout;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.ViewfinderView;

import java.lang.reflect.Field;

import net.fentanix.cookietv.R;

public class CustomCaptureActivity extends CaptureActivity implements View.OnClickListener {

    private DecoratedBarcodeView barcodeScannerView;
    private ImageView backBtn;
    private CaptureManager capture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barcodeScannerView = initializeContent();
        // Clears the status text so that no prompt appears under the viewfinder.
        barcodeScannerView.setStatusText("");

        capture = new CaptureManager(this, barcodeScannerView);
        // Reads the scan options from the launching intent, and restores the manager's state when
        // the activity is recreated.
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();

        backBtn = (ImageView)findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        disableLaser();
    }


    @Override
    protected DecoratedBarcodeView initializeContent() {
        setContentView(R.layout.activity_custom_capture);
        return  (DecoratedBarcodeView) findViewById(R.id.qrcode_decorated_barcodeview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
        // Runs on every resume, after the capture manager has resumed.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets the key first; the activity's default key handling runs only when
        // the view does not consume it.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    /**
     * The field name must match the library's private field. If it is missing, the
     * NoSuchFieldException is caught and printed and the viewfinder is left unchanged. The
     * replacement array holds a single 0, so 0 is the only alpha value left in it.
     */
    private void disableLaser() {
        ViewfinderView viewFinder = barcodeScannerView.getViewFinder();

        Class<? extends ViewfinderView> viewfinderView = viewFinder.getClass();
        Field scannerAlpha = null;

        try {
            scannerAlpha = viewfinderView.getDeclaredField("SCANNER_ALPHA");

            scannerAlpha.setAccessible(true);
            scannerAlpha.set(viewFinder, new int[1]);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Closes the scanner without setting a result of its own.
        if(v.getId() == R.id.back_btn){
            finish();
        }
    }

}
