/*
 * Shows the changelog for a new firmware version and lets the user start the install. createIntent
 * packs the HTML changelog, the version string and the camera id into extras. onCreate reads those
 * extras, sets up the title, WebView and button, and then loads the HTML. Each onStart creates a
 * presenter with this activity as its view, and onStop stops it. The install button calls into
 * that presenter.
 */
package com.norlenex.nubo.feature.firmware.changelog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.common.basetrackedactivites.BaseTrackedActivity;

import app.ui.button.LoadingButton;
import app.firmware.changelog.FirmwareChangelogPresenter;
import app.firmware.changelog.FirmwareChangelogPresenterImpl;
import app.firmware.changelog.FirmwareChangelogView;

public class FirmwareChangeLogActivity extends BaseTrackedActivity implements FirmwareChangelogView {
    /**
     * These keys are written by createIntent and read back in initViews and getChangeLog. The
     * camera id uses its own literal key, which must match the one in onCreate.
     */
    public static final String EXTRA_CHANGE_LOG = "ChangeLog";
    public static final String EXTRA_NEW_FIRMWARE = "NewFirmware";
    public static final String MIME_TYPE_HTML = "text/html";
    public static final String ENCODING_UTF8 = "utf-8";

    private int cameraId;
    private WebView changeLogView;
    private LoadingButton continueButton;
    private FirmwareChangelogPresenter presenter;

    public static Intent createIntent(Context context, String changeLog, String newFirmware, long cameraId) {
        Intent intent = new Intent(context, FirmwareChangeLogActivity.class);
        intent.putExtra(EXTRA_CHANGE_LOG, changeLog);
        intent.putExtra(EXTRA_NEW_FIRMWARE, newFirmware);
        intent.putExtra("camera id", cameraId);
        return intent;
    }

    private void loadChangeLog() {
        // The intent's changelog string is rendered directly as UTF-8 HTML content rather than
        // fetched from a URL.
        changeLogView.loadData(getChangeLog(), MIME_TYPE_HTML, ENCODING_UTF8);

        changeLogView.getSettings().setLoadWithOverviewMode(true);
        changeLogView.getSettings().setSupportZoom(false);
    }

    private String getChangeLog() {
        return getIntent().getStringExtra(EXTRA_CHANGE_LOG);
    }

    private void initViews() {
        // The version fills the placeholder of the WhatsNew string to form the title.
        final String newFirmware = getIntent().getStringExtra(EXTRA_NEW_FIRMWARE);

        ((TextView) findViewById(R.id.text_footer_title)).setText(String.format(getString(R.string.WhatsNew), newFirmware));
        changeLogView = findViewById(R.id.text_footer_message);

        continueButton = new LoadingButton(findViewById(R.id.button_continue));
        continueButton.setText(getString(R.string.InstallNewFirmware));
        continueButton.setOnClickListener(this::onInstallClicked);
    }

    private void onInstallClicked(View v) {
        // The cache flags this camera first, then the button shows its spinner, and only then is
        // the presenter called.
        M2Application.getFirmwareCache().setUpdateStarted(cameraId, true);
        continueButton.startLoading();
        presenter.cancelUpdate();
    }

    @Override
    public void finish() {
        super.finish();
        // The button's loading state ends whenever the activity finishes, including after an
        // install click.
        continueButton.stopLoading(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmware_changelog);
        // createIntent stores the camera id as a long extra
        cameraId = (int) getIntent().getLongExtra("camera id", 0);
        initViews();
        loadChangeLog();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new presenter is built on every start and stopped in onStop. It uses the cameraId
        // that onCreate read.
        presenter = new FirmwareChangelogPresenterImpl(this, cameraId);
        presenter.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.stop();
    }
}
