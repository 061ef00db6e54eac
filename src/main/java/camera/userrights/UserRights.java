/*
 * Per-user permission flags read from JSON, one public boolean per right, each false unless the
 * payload sets it true. Because the fields are public, any caller can read or change a flag
 * directly after parsing; only a subset also has getter methods, and toString prints four of them.
 */
package camera.userrights;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class UserRights {

  /**
   * Each flag's JSON key matches its field name through the annotation, so renaming a field keeps
   * the key unless the annotation is changed too.
   */
  @SerializedName("ptz")
  public boolean ptz;

  @SerializedName("microphone")
  public boolean microphone;

  @SerializedName("playback")
  public boolean playback;

  @SerializedName("demoUser")
  public boolean demoUser;


  @SerializedName("storageUsage")
  public boolean storageUsage;

  @SerializedName("logFiles")
  public boolean logFiles;

  @SerializedName("edgeStorageManagement")
  public boolean edgeStorageManagement;

  @SerializedName("receiveCameraAlerts")
  public boolean receiveCameraAlerts;

  @SerializedName("cameraIllumination")
  public boolean cameraIllumination;

  @SerializedName("cameraPrivacyButton")
  public boolean cameraPrivacyButton;

  @SerializedName("cameraExposureControl")
  public boolean cameraExposureControl;

  @SerializedName("editCamera")
  public boolean editCamera;

  @SerializedName("addCameraManually")
  public boolean addCameraManually;

  @SerializedName("addPnPCamera")
  public boolean addPnPCamera;


  @SerializedName("deleteCamera")
  public boolean deleteCamera;

  @SerializedName("export")
  public boolean export;

  @SerializedName("lockRecording")
  public boolean lockRecording;

  @SerializedName("deleteRecording")
  public boolean deleteRecording;

  @SerializedName("blockUser")
  public boolean blockUser;

  @SerializedName("deleteUser")
  public boolean deleteUser;

  @SerializedName("editUser")
  public boolean editUser;

  @SerializedName("addUser")
  public boolean addUser;

  @SerializedName("viewUserSettings")
  public boolean viewUserSettings;

  @SerializedName("addZone")
  public boolean addZone;

  @SerializedName("editZone")
  public boolean editZone;

  @SerializedName("deleteZone")
  public boolean deleteZone;

  @SerializedName("motionDetection")
  public boolean motionDetection;

  @SerializedName("audioPIR")
  public boolean audioPIR;

  @SerializedName("addCameraGroup")
  public boolean addCameraGroup;

  @SerializedName("editCameraGroup")
  public boolean editCameraGroup;

  @SerializedName("editSchedule")
  public boolean editSchedule;

  @SerializedName("localExceptions")
  public boolean localExceptions;

  @SerializedName("deleteCameraGroup")
  public boolean deleteCameraGroup;

  @SerializedName("addSequence")
  public boolean addSequence;

  @SerializedName("editSequence")
  public boolean editSequence;

  @SerializedName("deleteSequence")
  public boolean deleteSequence;

  /**
   * Each getter returns its field unchanged; flags without a getter, such as the user, camera
   * group and sequence rights, are read from the public fields.
   */
  public boolean isMicrophone() {
    return microphone;
  }

  public boolean isAddCameraManually() {
    return addCameraManually;
  }

  public boolean isDeleteCamera() {
    return deleteCamera;
  }

  public boolean isEditCamera() {
    return editCamera;
  }

  public boolean isDemoUser() {
    return demoUser;
  }

  /**
   * Reads the same editCamera field as isEditCamera, so the two always agree.
   */
  public boolean isEditCameraEnabled() {
    return editCamera;
  }

  public boolean isExport() {
    return export;
  }

  public boolean isDeleteRecording() {
    return deleteRecording;
  }

  /**
   * Reads the same export field as isExport, so the two always agree.
   */
  public boolean isExportEnabled() {
    return export;
  }

  public boolean isPlayback() {
    return playback;
  }

  public boolean isPtz() {
    return ptz;
  }

  public boolean isEditSchedule() {
    return editSchedule;
  }

  public boolean isAddZone() {
    return addZone;
  }

  public boolean isDeleteZone() {
    return deleteZone;
  }

  public boolean isEditZone() {
    return editZone;
  }


  /**
   * Prints only ptz, microphone, playback and demoUser under the label UserRightsConfiguration;
   * the other flags are left out.
   */
  @NonNull
  @Override
  public String toString() {
    return "UserRightsConfiguration{"
        + "_ptz="
        + ptz
        + ", _microphone="
        + microphone
        + ", _playback="
        + playback
        + ", _demoUser="
        + demoUser
        + "}";
  }
}
