/*
 * Gson-mapped record of a server job whose identity is its jobId alone: equals and hashCode both
 * use only jobId, so two jobs with the same id are equal whatever their status, type or times. A
 * fresh instance, including the shared EMPTY one, starts with the EMPTY_ID marker, which isEmpty
 * tests. The status helpers compare the status string to JobStatus constants without regard to
 * case.
 */
package app.server.model.job;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A job run on the server.
 */
public class ServerJob {
    /**
     * Shared "no job" sentinel; isEmpty returns true for it because its jobId keeps EMPTY_ID.
     */
    public static final ServerJob EMPTY = new ServerJob();

    private static final String EMPTY_ID = "EMPTY";

    @SerializedName("cameraId")
    public int cameraId;

    @SerializedName("type")
    public String type;

    @SerializedName("status")
    @JobStatus
    public String status;

    @SerializedName("creationTime")
    public Date creationTime;

    @SerializedName("startTime")
    public Date startTime;

    @SerializedName("endTime")
    public Date endTime;

    @SerializedName("jobId")
    public String jobId = EMPTY_ID;

    public int getCameraId() {
        return cameraId;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public String getJobId() {
        return jobId;
    }

    @JobStatus
    public String getStatus() {
        return status;
    }

    public Date getStartTime() {
        return startTime;
    }

    public String getType() {
        return type;
    }

    /**
     * Case is ignored, so "ended" or "ENDED" both count; a null status gives false.
     */
    public boolean isEnded() {
        return JobStatus.ENDED.equalsIgnoreCase(status);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final ServerJob serverJob = (ServerJob) o;

        // Only jobId decides equality, which keeps equals consistent with hashCode below.
        return jobId.equals(serverJob.jobId);

    }

    @Override
    public int hashCode() {
        return jobId.hashCode();
    }

    public boolean isEmpty() {
        return EMPTY_ID.equals(jobId);
    }

    /**
     * Created and Running count as in progress; Ended, any other string and a null status all give
     * false.
     */
    public boolean isInProgress() {
        return JobStatus.CREATED.equalsIgnoreCase(status) || JobStatus.RUNNING.equalsIgnoreCase(status);
    }

    @Override
    public String toString() {
        // The three dates are left out of this text.
        return "ServerJob{" +
                "_jobId='" + jobId + '\'' +
                ", _cameraId=" + cameraId +
                ", _type='" + type + '\'' +
                ", _serverJobStatus='" + status + '\'' +
                '}';
    }
}
