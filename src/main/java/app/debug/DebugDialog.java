/*
 * Dialog for choosing the server the app talks to. It opens with the fields showing the
 * configuration held by the application's config holder. Picking one of three preset environments
 * copies that preset's values into the fields but stores nothing. OK builds a new ServerConfig
 * from the edited fields and stores it, and Cancel dismisses without saving.
 */
package app.debug;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;

import app.databinding.DialogDebugBinding;
import app.server.config.ServerConfig;
import app.server.config.ServerEnvironments;

public class DebugDialog extends Dialog {

    /**
     * Environment codes for selectEnvironment. In bindClickListeners, 1, 2 and 3 go with the test,
     * acceptance and production toggles.
     */
    private static final int ENV_1 = 1;
    private static final int ENV_2 = 2;
    private static final int ENV_3 = 3;

    private DialogDebugBinding binding;

    public DebugDialog(@NonNull Context context) {
        super(context, R.style.DebugDialog);
        // The binding must exist before loadCurrentConfiguration and bindClickListeners run,
        // because both read its fields.
        this.binding = DataBindingUtil.inflate(this.getLayoutInflater(), R.layout.dialog_debug,null, false);
        this.setContentView(binding.getRoot());
        this.loadCurrentConfiguration();
        this.bindClickListeners();
    }

    private void showConfiguration(ServerConfig serverConfiguration) {
        this.binding.editIp.setText(serverConfiguration.getServerAddress());
        this.binding.editPort.setText(serverConfiguration.getServerPort());
        this.binding.editWebsite.setText(serverConfiguration.getAccountAddress());
        this.binding.switchHttps.setChecked(serverConfiguration.isHttpsEnabled());
    }

    /**
     * Production takes precedence over acceptance if both are checked, and testing is the fallback
     * when neither is.
     */
    private ServerConfig readSelectedConfiguration() {
        if (this.binding.toggleProduction.isChecked()) {
            return ServerEnvironments.ENVIRONMENTS.getProductionConfig();
        } else if (this.binding.toggleAcceptance.isChecked()) {
            return ServerEnvironments.ENVIRONMENTS.getAcceptanceConfig();
        } else {
            return ServerEnvironments.ENVIRONMENTS.getTestingConfig();
        }
    }

    private void loadCurrentConfiguration() {
        ServerConfig currentConfig = M2Application.getConfigHolder().getConfig();
        this.showConfiguration(currentConfig);
    }

    private void onEnv1Clicked(View view) {
        this.selectEnvironment(ENV_1);
    }

    private void onEnv2Clicked(View view) {
        this.selectEnvironment(ENV_2);
    }

    private void onEnv3Clicked(View view) {
        this.selectEnvironment(ENV_3);
    }

    private void onSaveClicked(View view) {
        this.saveConfiguration();
    }

    private void onCancelClicked(View view) {
        this.dismiss();
    }

    private void saveConfiguration() {
        // Every space is removed from each text field, so " 80 80 " becomes "8080". The address
        // and website fields are also trimmed of other leading or trailing whitespace.
        ServerConfig config = ServerConfig.create(binding.editIp.getText().toString().trim().replaceAll(" ", ""),
                binding.editPort.getText().toString().replaceAll(" ", ""),
                binding.editWebsite.getText().toString().trim().replaceAll(" ", ""),
                "",
                binding.switchHttps.isChecked()
        );
        M2Application.getConfigHolder().setConfig(config);
        this.dismiss();
    }

    private void bindClickListeners() {
        this.binding.toggleTest.setOnClickListener(this::onEnv1Clicked);
        this.binding.toggleAcceptance.setOnClickListener(this::onEnv2Clicked);
        this.binding.toggleProduction.setOnClickListener(this::onEnv3Clicked);
        this.binding.btnOk.setOnClickListener(this::onSaveClicked);
        this.binding.btnCancel.setOnClickListener(this::onCancelClicked);
    }

    /**
     * Checks exactly one toggle so that they act as a single choice, then reads back whichever is
     * checked. readSelectedConfiguration depends on this order.
     */
    private void selectEnvironment(int env) {
        this.binding.toggleTest.setChecked(env == ENV_1);
        this.binding.toggleAcceptance.setChecked(env == ENV_2);
        this.binding.toggleProduction.setChecked(env == ENV_3);
        this.showConfiguration(this.readSelectedConfiguration());
    }
}
