/*
 * Edits one video setting of a camera, identified by the numeric setting id, option list and
 * active option that createIntent packs into the intent. onCreate reads them back and shows either
 * a slider over the options or a list of buttons, one per option with a check on the active one.
 * Picking a value sends it through VideoSettings.applySetting; on success the view is rebuilt with
 * that value as active, on failure an error dialog appears. A Handler delays the dim loading
 * overlay by 500 ms and hideLoadingIndicator cancels it, so quick responses never show it.
 */
package com.norlenex.nubo.feature.camerasettings.advanced;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.databinding.DataBindingUtil;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.common.basetrackedactivites.BaseTrackedActivity;
import com.norlenex.nubo.feature.common.button.settings.SettingsButton;

import app.camera.api2.CameraRepository;
import app.camera.settings.VideoSettings;
import app.databinding.VideoSettingDetailsBinding;
import app.log.AppLog;
import app.ui.dialog.AlertDialogBuilder;
import app.util2.ColorUtils;
import app.util2.NetworkUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoSettingDetailsActivity extends BaseTrackedActivity {
    private static final String TAG = "VideoSettingDetailsActi";

    /**
     * Extra keys shared by createIntent and onCreate; the camera id uses the literal "CAMERA_ID"
     * like the other screens.
     */
    private static final String VIDEO_SETTING_KEY = "VIDEO_SETTING";
    private static final String AVAILABLE_OPTIONS_KEY = "AVAILABLE_OPTIONS";
    private static final String ACTIVE_OPTION_KEY = "ACTIVE_OPTION";
    private static final String USE_SLIDER_KEY = "USE_SLIDER";

    private VideoSettingDetailsBinding binding;

    private CameraRepository cameraRepository;

    private long cameraId;

    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Carries the delayed loading-indicator runnable; hideLoadingIndicator empties it.
     */
    private Handler handler;

    /**
     * The throws clause lets this serve as an Rx Action body; it redraws the list with the
     * just-applied option marked active.
     */
    private void reloadButtons(int settingId, List<String> availableOptions, String activeOption) throws Exception {
        showButtonList(settingId, availableOptions, activeOption);
    }

    /**
     * Hiding first cancels any pending delayed overlay before the dialog appears.
     */
    private void onUpdateError(Throwable throwable) throws Exception {
        // log error
        AppLog.logDebug(TAG, "updateVideoSettings()::Failed: " + throwable);

        // hide loading indicator
        hideLoadingIndicator();

        // show error dialog
        showErrorDialog(throwable);
    }

    // # # # Start Activity Code # # #

    public static Intent createIntent(Context context, long cameraId, int settingId, List<String> availableOptions, String activeOption, boolean useSlider) {
        Intent callingIntent = new Intent(context, VideoSettingDetailsActivity.class);
        callingIntent.putExtra("CAMERA_ID", cameraId);
        callingIntent.putExtra(VIDEO_SETTING_KEY, settingId);
        // Copied into an ArrayList because putStringArrayListExtra takes that type.
        callingIntent.putStringArrayListExtra(AVAILABLE_OPTIONS_KEY, new ArrayList<>(availableOptions));
        callingIntent.putExtra(ACTIVE_OPTION_KEY, activeOption);
        callingIntent.putExtra(USE_SLIDER_KEY, useSlider);
        return callingIntent;
    }

    private void bindSettingTitle(int settingId) {
        binding.icBackArrow.setOnClickListener(this::onBackButtonClick);
        // The title comes from the same setting id that selects labels and description.
        binding.textToolbarTitle.setText(VideoSettings.settingTitle(getApplicationContext(), settingId));
    }

    /**
     * A new dialog per error, with its message extracted from the throwable by NetworkUtils;
     * Continue or a tap outside closes it.
     */
    private void showErrorDialog(Throwable throwable) {
        // create dialog
        Dialog dialog = new AlertDialogBuilder(this)
                // title
                .setTitle(getString(R.string.SomethingWentWrong))
                // message
                .setMessage(NetworkUtils.extractErrorMessage(throwable))
                // content layout
                .useBottomLayout()
                // dismiss dialog when tapping outside
                .setCancelable(true)
                // dim background
                .enableDimBackground()
                // continue button
                .setOkText(getString(R.string.Continue))
                // build dialog
                .build();

        // show dialog
        dialog.show();
    }

    private void showSeekBar(int videoSetting, final List<String> availableOptions, String activeOption) {
        final int textColorDark = ColorUtils.getColor(R.color.dark);
        // Maps each raw option to its display label for this setting id, used for the value row
        // now and after each change.
        final Map<String, String> optionsToUi = VideoSettings.buildOptionLabels(getApplicationContext(), videoSetting, availableOptions);

        // view container
        binding.containerSlider.setVisibility(View.VISIBLE);

        // view values
        binding.rowSliderOption.setTitle(VideoSettings.settingTitle(getApplicationContext(), videoSetting), textColorDark);
        binding.rowSliderOption.setValue(optionsToUi.get(activeOption), textColorDark);
        binding.rowSliderOption.setVisibility(View.VISIBLE);

        // view slider
        binding.sliderOptions.setEnabled(true);
        // Slider positions map one-to-one onto list indices: three options give max 2, and an
        // active option at index 1 starts the thumb at 1; an option missing from the list makes
        // indexOf return -1.
        binding.sliderOptions.setMax(availableOptions.size() - 1);
        binding.sliderOptions.setProgress(availableOptions.indexOf(activeOption));
        binding.sliderOptions.setVisibility(View.VISIBLE);
        binding.sliderOptions.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Fires on every position change and sends one request per step, using the list
            // element at the new index.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // show loading indicator after .5s
                scheduleLoadingIndicator();

                    // use selected slider option value and send it to the backend
                    String option = availableOptions.get(progress);
                    // On success the whole slider section is rebuilt with the new option as
                    // active, which also hides the loading overlay; on error the slider is
                    // re-enabled before the shared error handler runs.
                    disposables.add(VideoSettings.applySetting(cameraRepository, cameraId, videoSetting, option)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(() -> {
                                        // update UI
                                        showSeekBar(videoSetting, availableOptions, option);

                                        binding.rowSliderOption.setValue(optionsToUi.get(option), textColorDark);
                                    },
                                    e -> {
                                        binding.sliderOptions.setEnabled(true);
                                        onUpdateError(e);
                                    }));

                // disable seek bar (enabled again when req went through)
                binding.sliderOptions.setEnabled(false);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        binding.textSettingsDescription.setText(VideoSettings.describeSetting(getApplicationContext(), videoSetting));
        // Cancels any delayed overlay still pending from a previous change.
        hideLoadingIndicator();
    }

    /**
     * The container is rebuilt from scratch on each call so the check mark moves to the newly
     * applied option.
     */
    private void showButtonList(int settingId, List<String> availableOptions, String selectedOption) {
        // clear container
        binding.containerSettings.removeAllViews();

        final int colorDark = ColorUtils.getColor(R.color.dark);
        final int colorLight = ColorUtils.getColor(R.color.light);
        Map<String, String> optionsToUi = VideoSettings.buildOptionLabels(getApplicationContext(), settingId, availableOptions);

        for(String option : availableOptions) {
            String optionAsText = optionsToUi.get(option);

            // create settings button
            LinearLayout.LayoutParams buttonParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            SettingsButton button = new SettingsButton(this);
            // Matching ignores case, so "Auto" in the list and "auto" as the active option mark
            // the same button.
            if(option.toLowerCase().equals(selectedOption.toLowerCase())) {
                // currently selected option
                button.setTitle(optionAsText, colorLight);
                // The selected button shows a check icon in the light colour and gets no click
                // action.
                button.setValue("", colorLight, R.drawable.ic_check_light);

                // make button unclickable
                button.setOnClickListener(null);
            }
            else {
                // not selected button
                button.setTitle(optionAsText, colorDark);
                button.setValue("", colorDark);

                // set button click callback
                button.setOnClickListener(view -> onOptionSelected(settingId, option,  availableOptions, view));
            }
            // add button to layout
            binding.containerSettings.addView(button, buttonParams);

            // divider
            LinearLayout.LayoutParams dividerParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            getResources().getDimensionPixelSize(R.dimen.standard_1dp));

            // set button margins
            buttonParams.setMargins(getResources().getDimensionPixelSize(R.dimen.standard_16dp), 0,
                    getResources().getDimensionPixelSize(R.dimen.standard_16dp), 0);

            // create divider
            View divider = new View(this);
            // Each option is followed by a divider whose height is the standard_1dp dimension, the
            // last option included.
            divider.setBackgroundColor(ColorUtils.getColor(R.color.light_gray));
            binding.containerSettings.addView(divider, dividerParams);
        }

        binding.textSettingsDescription.setText(VideoSettings.describeSetting(getApplicationContext(), settingId));
        hideLoadingIndicator();
    }

    /**
     * reloadButtons redraws only after a successful request, so a failure leaves the previous
     * option marked and shows the error dialog.
     */
    private void onOptionSelected(int settingId, String option, List<String> availableOptions, View view) {
        // show loading indicator
        scheduleLoadingIndicator();

        // apply the setting and redraw the list
        disposables.add(VideoSettings.applySetting(cameraRepository, cameraId, settingId, option)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> reloadButtons(settingId, availableOptions, option),
                        this::onUpdateError));
    }

    private void scheduleLoadingIndicator() {
        // Delayed 500 ms so a request that finishes sooner cancels this through
        // hideLoadingIndicator before the overlay ever appears.
        handler.postDelayed(this::showLoadingIndicator, 500);
    }

    private void showLoadingIndicator() {
        // show dim background and loading spinner
        binding.dimBackground.setVisibility(View.VISIBLE);
        binding.dimLoading.setVisibility(View.VISIBLE);
        binding.dimLoading.startFrames();
    }

    /**
     * Removes every pending runnable on the handler, then hides the overlay; it also works when
     * the overlay never appeared.
     */
    private void hideLoadingIndicator() {
        // hide all runnables
        handler.removeCallbacksAndMessages(null);

        binding.dimBackground.setVisibility(View.GONE);
        binding.dimLoading.stopFrames();
        binding.dimLoading.setVisibility(View.GONE);
    }

    // # # # Button Callbacks # # #

    private void onBackButtonClick(View v) {
        onBackPressed();
    }

    // # # # Lifecycle # # #

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_in_from_left, R.anim.out_to_right);
    }

    @Override
    protected void onDestroy() {
        // Subscriptions and pending runnables are dropped before super.onDestroy so no callback
        // touches the views afterwards; handler is still null when onCreate finished early.
        disposables.clear();
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_video_setting_details);

        // receive setting details
        if(getIntent() == null) {
            // close activity, no intent provided
            finish();
            return;
        }

        cameraId = getIntent().getLongExtra("CAMERA_ID", -1);
        // Missing extras fall back to setting id 0 and the button list instead of the slider.
        int settingId = getIntent().getIntExtra(VIDEO_SETTING_KEY, 0);
        ArrayList<String> availableOptions = getIntent().getStringArrayListExtra(AVAILABLE_OPTIONS_KEY);
        String activeOption = getIntent().getStringExtra(ACTIVE_OPTION_KEY);
        boolean useSlider = getIntent().getBooleanExtra(USE_SLIDER_KEY, false);

        // Repository that applySetting uses for every change made on this screen.
        cameraRepository = M2Application.getServerApi().getAuthHeaders();
        handler = new Handler();

        bindSettingTitle(settingId);

        // The slider steps through options in list order, while the button list shows them all at
        // once.
        if(useSlider) {
            showSeekBar(settingId, availableOptions, activeOption);
        }
        else {
            showButtonList(settingId, availableOptions, activeOption);
        }
    }
}
