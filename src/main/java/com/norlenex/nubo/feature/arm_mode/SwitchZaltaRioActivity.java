/*
 * Lets the user pick a mode for one camera, identified by the CAMERA_ID extra. A presenter built
 * from the camera manager and that id delivers the available modes and the current one through the
 * view methods, which re-post to the main thread. The presenter is attached and the adapter's
 * click stream subscribed in onResume, and both are released in onPause. A chosen mode goes
 * through a confirm dialog, then a loading dialog stays up while the presenter switches, until
 * hideLoading dismisses it.
 */
package com.norlenex.nubo.feature.arm_mode;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.common.basetrackedactivites.BaseTrackedActionBarActivity;

import app.taldalio.device.Camera;
import app.databinding.ActivitySwitchZaltaRioBinding;
import app.zaltario.ZaltaRioAdapter;
import app.zaltario.SwitchZaltaRioPresenter;
import app.zaltario.SwitchZaltaRioView;
import app.ui.dialog.AlertDialogBuilder;
import app.ui.dialog.LoadingDialogBuilder;
import app.settings.cameras.DividerDecoration;
import app.log.AppLog;
import util.repeat.ThreadUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public class SwitchZaltaRioActivity extends BaseTrackedActionBarActivity implements SwitchZaltaRioView {

	private static final String TAG = "SwitchZaltaRioActivity";

	private ActivitySwitchZaltaRioBinding binding;
	private ZaltaRioAdapter adapter;
	private SwitchZaltaRioPresenter presenter;

	private Dialog switchingDialog;

	private CompositeDisposable disposables;

	public static Intent newIntent(final Context context, final long cameraId) {
		Intent intent = new Intent(context, SwitchZaltaRioActivity.class);
		intent.putExtra("CAMERA_ID", cameraId);
		return intent;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_switch_arm_mode);
		binding.toolbarButtonBack.setOnClickListener(this::onNavigateBackClicked);

		// The default of -1 makes a missing extra fail the check below, so the activity cannot
		// start without a valid id.
		long cameraId = getIntent().getLongExtra("CAMERA_ID", -1);
		if (cameraId < 0)
			throw new IllegalArgumentException("Camera ID is invalid: " + cameraId);

		disposables = new CompositeDisposable();
		presenter = new SwitchZaltaRioPresenter(M2Application.getCameraManager(), cameraId);
		setupZaltaRioList();
	}

	@Override
	public void onResume() {
		super.onResume();
		presenter.attach(this);
		// A disposed CompositeDisposable disposes anything added to it later, so each resume needs
		// a fresh one after onPause disposed the last.
		disposables = new CompositeDisposable();
		// An error in the click stream is only logged, and it ends that subscription until the
		// next resume.
		disposables.add(adapter.observeZaltaRioClicks().subscribe(this::onZaltaRioSelected, throwable -> AppLog.logError(TAG, "onZaltaRioChosen", throwable)));
	}

	@Override
	public void onPause() {
		super.onPause();
		presenter.detach();
		if (disposables != null) {
			disposables.dispose();
		}
	}

	@Override
	public void showArmModes(List<Camera.ZaltaRio> armModes) {
		// Posting to the main thread lets the presenter call these from any thread, because the
		// adapter and views are touched only there.
		ThreadUtils.postToMainThread(() -> updateArmModes(armModes));
	}

	@Override
	public void showCurrentZaltaRio(Camera.ZaltaRio currentZaltaRio) {
		ThreadUtils.postToMainThread(() -> showZaltaRioDetails(currentZaltaRio));
	}

	@Override
	public void hideLoading() {
		// Null before the first switch, so calling this earlier does nothing.
		if (switchingDialog != null) {
			switchingDialog.dismiss();
		}
	}

	@Override
	public void showError() {
		new AlertDialogBuilder(this)
				.setTitle(getString(R.string.Error))
				.setMessage("Failed to switch Mode")
				.setOkText(getString(R.string.Continue))
				.build()
				.show();
	}

	private void showZaltaRioDetails(final Camera.ZaltaRio zaltaRio) {
		binding.textCurrentModeName.setText(zaltaRio.getTranslatedId());
		binding.textCurrentModeDesc.setText(zaltaRio.getDescriptionId());
		binding.iconCurrentZone.setVisibility(View.VISIBLE);
	}

	private void updateArmModes(List<Camera.ZaltaRio> armModes) {
		adapter.setArmModes(armModes);
	}


	private void onConfirmSwitch(Camera.ZaltaRio chosenZaltaRio) {
		applyZaltaRio(chosenZaltaRio);
	}

	/**
	 * Flow: a click opens the confirm dialog, OK calls onConfirmSwitch, and applyZaltaRio shows the
	 * loading dialog before asking the presenter.
	 */
	private void onZaltaRioSelected(Camera.ZaltaRio chosenZaltaRio) {
		showSwitchConfirmDialog(chosenZaltaRio);
	}

	private void showSwitchingDialog() {
		// Kept in a field so hideLoading can dismiss it; each later switch replaces the reference.
		switchingDialog = new LoadingDialogBuilder(this)
				.setAnimateFromTop()
				.enableDimBackground()
				.setMessage(getString(R.string.SwitchingMode))
				.build();
		switchingDialog.show();
	}

	private void showSwitchConfirmDialog(Camera.ZaltaRio chosenZaltaRio) {
		new AlertDialogBuilder(this)
				.useBottomLayout()
				.setTitle(chosenZaltaRio.name())
				.setMessage("Switch to new Mode?")
				.setCancelable(true)
				.enableCancelButton()
				.setCancelText(getString(R.string.No))
				.setOkText(getString(R.string.Change))
				.setOkListener(() -> onConfirmSwitch(chosenZaltaRio))
				.build()
				.show();
	}

	private void applyZaltaRio(Camera.ZaltaRio chosenZaltaRio) {
		showSwitchingDialog();
		// The dialog is shown first so that it already exists if the presenter calls hideLoading
		// right away.
		presenter.switchZaltaRio(chosenZaltaRio);
	}

	private void setupZaltaRioList() {
		adapter = new ZaltaRioAdapter();
		// Set before the adapter is attached, because RecyclerView rejects this change once
		// observers are registered.
		adapter.setHasStableIds(true);
		binding.recyclerArmModes.setAdapter(adapter);
		binding.recyclerArmModes.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		binding.recyclerArmModes.addItemDecoration(new DividerDecoration(ContextCompat.getDrawable(this, R.drawable.divider_light_gray)));
	}

	private void onNavigateBackClicked(View view) {
		onBackPressed();
	}
}
