/*
 * Holds the result of pairing: firmware, device serial, SIM card, mobile state and the chosen
 * mobile setup option. PairingTask fills a Builder step by step, reads back the mobile and SIM it
 * has already stored, and calls build once at the end. The private constructor leaves Builder as
 * the only way to create one.
 */
package app.pairing.config;

import androidx.annotation.NonNull;

import app.camera.setup.model.DeviceSerialNumberResponse;
import app.camera.setup.model.VersionResponse;

import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.Mobile;
import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.SimCard;

public class PairConfiguration {
    private VersionResponse firmware;
    private DeviceSerialNumberResponse device;
    /**
     * One of the MobileSetupOption constants; it stays 0 (MOBILE_SETUP_NONE) if the builder never
     * set it.
     */
    @MobileSetupOption
    private int mobileSetupOption;
    private SimCard simCard;

    public DeviceSerialNumberResponse getDevice() {
        return device;
    }

    public VersionResponse getFirmware() {
        return firmware;
    }

    public Mobile getMobile() {
        return mobile;
    }

    public int getMobileSetupOption() {
        return mobileSetupOption;
    }

    public SimCard getSimCard() {
        return simCard;
    }

    private Mobile mobile;

    @NonNull
    @Override
    public String toString() {
        // Firmware and device are left out of the text form; only the option, SIM and mobile are
        // printed.
        return "PairConfiguration{" +
                "_mobileSetupOption=" + mobileSetupOption +
                ", _simCard=" + simCard +
                ", _mobile=" + mobile +
                '}';
    }

    private PairConfiguration(VersionResponse firmware,
                              DeviceSerialNumberResponse device,
                              @MobileSetupOption int mobileSetupOption,
                              SimCard simCard,
                              Mobile mobile) {
        this.firmware = firmware;
        this.device = device;
        this.mobileSetupOption = mobileSetupOption;
        this.simCard = simCard;
        this.mobile = mobile;
    }

    /**
     * Mutable holder filled across the async pairing steps; build passes its current field values
     * to a new configuration on each call.
     */
    public static class Builder {

        private VersionResponse firmware;
        private DeviceSerialNumberResponse device;
        @MobileSetupOption
        private int mobileSetupOption;
        private SimCard simCard;
        private Mobile mobile;

        public PairConfiguration build() {
            return new PairConfiguration(firmware, device, mobileSetupOption, simCard, mobile);
        }

        public Builder setDevice(DeviceSerialNumberResponse device) {
            this.device = device;
            return this;
        }

        public Builder setFirmware(VersionResponse firmware) {
            this.firmware = firmware;
            return this;
        }

        /**
         * These builder getters let later steps branch on the mobile and SIM that earlier steps
         * stored; both are null until set.
         */
        public Mobile getMobile() {
            return mobile;
        }

        public SimCard getSimCard() {
            return simCard;
        }

        public Builder setMobile(Mobile mobile) {
            this.mobile = mobile;
            return this;
        }


        public Builder setMobileSetupOption(int mobileSetupOption) {
            this.mobileSetupOption = mobileSetupOption;
            return this;
        }

        public Builder setSimCard(SimCard simCard) {
            this.simCard = simCard;
            return this;
        }
    }
}
