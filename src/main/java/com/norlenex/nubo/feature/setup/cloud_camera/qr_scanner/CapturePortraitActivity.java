/*
 * Runs a zxing barcode scan in a screen whose layout is inflated here and handed to a
 * CaptureManager. onCreate builds the view, lets the manager read its settings from the launch
 * intent and any saved state, then starts decoding. Each lifecycle, permission and save callback
 * is passed on to the manager so it can follow the activity. The toolbar back button and the
 * manual-entry text both end the scan the same way a back press does.
 */
package com.norlenex.nubo.feature.setup.cloud_camera.qr_scanner;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.norlenex.nubo.R;

/**
 * Zxing capture activity whose back and manual-entry buttons both close the scanner.
 */
public class CapturePortraitActivity extends Activity {
    private DecoratedBarcodeView barcodeView;
    private CaptureManager captureManager;

    /**
     * Sets the content view before looking up the scanner, so it must run before any findViewById
     * call in onCreate.
     */
    public DecoratedBarcodeView createBarcodeView() {
        setContentView(R.layout.container_zxing_capture);
        return findViewById(R.id.zxing_barcode_scanner);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onManualEntryClicked(View view) {
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        barcodeView = createBarcodeView();
        // The manager must exist before the lifecycle forwards below run, since onPause, onResume
        // and onDestroy use it without a null check.
        captureManager = new CaptureManager(this, barcodeView);
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        captureManager.decode();

        // Both listeners end in onBackPressed, which by default finishes the activity.
        findViewById(R.id.btn_toolbar_go_back).setOnClickListener(view -> onBackClicked(view));
        findViewById(R.id.text_manually).setOnClickListener(view -> onManualEntryClicked(view));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets first chance at each key, and the default handling runs only when
        // it returns false.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        captureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        captureManager.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        captureManager.onSaveInstanceState(outState);
    }

}
