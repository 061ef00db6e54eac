/*
 * Request body for a pan-tilt move: a move type and a direction, set once in the constructor and
 * serialized by Gson, with no getters.
 */
package app.taldalio.device;

import com.google.gson.annotations.SerializedName;

public class PtzMove {
    public static final String CAMERA_PTZ_DIRECTION_MOVE = "CameraPtzDirectionMove";

    @SerializedName("moveType") private String moveType;
    @SerializedName("direction") private String direction;

    public PtzMove(String moveType, String direction) {
        this.moveType = moveType;
        this.direction = direction;
    }
}
