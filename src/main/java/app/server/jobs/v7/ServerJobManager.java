package app.server.jobs.v7;

import android.text.TextUtils;
import android.util.LongSparseArray;

import com.norlenex.nubo.application.M2Application;

import app.server.model.job.ServerJob;
import app.stomp.StompClient;
import app.stomp.StompClientImpl;
import app.stomp.StompEnvironment;
import app.client.mobile.data.stomp.callback.JobCallback;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Tracks server jobs per camera and per job id and forwards job updates, fetched or pushed over STOMP,
 * to the matching subjects. Subclasses decide which job types they handle.
 */
public abstract class ServerJobManager<T extends ServerJob> implements JobManager<T> {

    /**
     * Shared STOMP client singleton; every manager subscribes and unsubscribes through the same
     * instance.
     */
    private final StompClient subscriptionClient;
    private final CompositeDisposable disposables;

    /**
     * One subject per camera id. PublishSubject, so a late subscriber only sees jobs emitted after
     * it subscribed.
     */
    private final LongSparseArray<PublishSubject<ServerJob>> cameraSubjects;

    /**
     * BehaviorSubject, so a new subscriber first receives the last update for that job id.
     */
    private final Map<String, BehaviorSubject<T>> jobSubjects;
    /**
     * Job id to STOMP subscription id. An entry means the job is subscribed; cancelJob removes it.
     */
    private final Map<String, String> subscriptionIds;
    /**
     * Job ids already emitted to camera subjects. Filled by emitJob and publishJob, and consumed
     * by onJob when an ended job arrives.
     */
    private final Set<String> knownJobIds;

    /**
     * Not final because reset replaces it with a fresh executor.
     */
    private ExecutorService executor;

    public ServerJobManager() {
        subscriptionClient = StompClientImpl.INSTANCE;
        executor = Executors.newSingleThreadExecutor();
        disposables = new CompositeDisposable();
        cameraSubjects = new LongSparseArray<>();
        knownJobIds = Collections.synchronizedSet(new HashSet<>());
        jobSubjects = new HashMap<>();
        subscriptionIds = Collections.synchronizedMap(new HashMap<>());
    }

    /**
     * An in-progress job wins over an ended one. ServerJob.EMPTY is returned when neither exists,
     * and it is then emitted like any other job.
     */
    private ServerJob chooseJob(List<ServerJob> serverJobs) {

        ServerJob latestPending = findLatestPending(serverJobs);
        ServerJob latestActive = findLatestActive(serverJobs);

        return latestPending == null && latestActive == null ? ServerJob.EMPTY :
                (latestPending != null ? latestPending : latestActive);
    }

    /**
     * Picks the in-progress job with the latest creation time.
     *
     * @param serverJobs jobs to search
     * @return the picked job, or null if no job is in progress
     */
    private ServerJob findLatestPending(List<ServerJob> serverJobs) {

        ServerJob any = null;

        for (ServerJob job : serverJobs) {
            if (job.isInProgress()) {

                // Strict comparison, so on equal creation times the first job in the list is kept.
                if (any == null || any.getCreationTime().before(job.getCreationTime())) {
                    any = job;
                }
            }
        }

        return any;
    }

    /**
     * Picks the ended job with the latest end time.
     *
     * @param serverJobs jobs to search
     * @return the picked job, or null if no job has ended
     */
    private ServerJob findLatestActive(List<ServerJob> serverJobs) {

        ServerJob any = null;
        for (ServerJob job : serverJobs) {
            if (job.isEnded()) {
                if (any == null || any.getEndTime().before(job.getEndTime())) {
                    any = job;
                }
            }
        }
        return any;
    }

    /**
     * @param cameraId camera whose jobs are fetched.
     */
    private Single<ServerJob> fetchJobs(long cameraId) {

        // Only jobs whose type this manager handles take part in the choice.
        return M2Application.getServerApi().getMediaService().listJobs(cameraId)
                .flatMap(this::filterMatching)
                .map(this::chooseJob);
    }

    private SingleSource<List<ServerJob>> filterMatching(List<ServerJob> list) throws Exception {
        return Observable.fromIterable(list)
                .filter(this::matches)
                .toList();
    }

    /**
     * Fetches the jobs of the camera and emits the chosen one if it was not emitted before.
     *
     * @param cameraId to request
     */
    @Override
    @hugo.weaving.DebugLog
    public Flowable<ServerJob> observeCamera(long cameraId) {

        // The subject is created once per camera and reused, but every call starts a new fetch.
        if (cameraSubjects.get(cameraId) == null) {
            cameraSubjects.put(cameraId, PublishSubject.create());
        }

        // Kept in disposables so that reset cancels a fetch that is still pending.
        disposables.add(fetchJobs(cameraId).subscribe(job -> emitJob(cameraId, job)));

        return cameraSubjects.get(cameraId).toFlowable(BackpressureStrategy.LATEST);
    }

    private void emitJob(long cameraId, ServerJob job) throws Exception {

        // add returns false for a known id, so repeated fetches or pushes of the same job are not
        // emitted again.
        if (knownJobIds.add(job.getJobId())) {
            cameraSubjects.get(cameraId).onNext(job);
        }
    }

    /**
     * Subscribes to updates of a single job.
     *
     * @param jobId to request
     */
    @Override
    @hugo.weaving.DebugLog
    public Flowable<T> observeJobs(long cameraId, String jobId) {

        // All callers for the same job id share this subject.
        if (jobSubjects.get(jobId) == null) jobSubjects.put(jobId, BehaviorSubject.create());

        // Runs on the single-thread executor, so the caller does not wait on the STOMP subscribe,
        // and subscribe and unsubscribe tasks run in submission order.
        executor.execute(() -> startSubscription(jobId, cameraId));

        return jobSubjects.get(jobId).toFlowable(BackpressureStrategy.LATEST);
    }

    private void startSubscription(String jobId, long cameraId) {

        // Do not subscribe if this job-id has been already subscribed
        if (subscriptionIds.get(jobId) == null) {

            // A null id means the subscription failed. Nothing is stored, so a later observeJobs
            // call tries again.
            String subscriptionId = subscriptionClient.subscribe(callback(), StompEnvironment.jobs(), jobId);

            if (subscriptionId != null) {

                subscriptionIds.put(jobId, subscriptionId);
                // The current job state is fetched only after a successful subscribe, and it goes
                // through the same onJob path as pushed updates.
                disposables.add(createJobRequest(cameraId, jobId).subscribe(this::onJob));
            }
        }
    }

    /**
     * Emits the job to the subscribers of its camera, once per job id.
     *
     * @param job to publish.
     */
    @Override
    @hugo.weaving.DebugLog
    public void publishJob(ServerJob job) {

        // Shares knownJobIds with emitJob, so a job is emitted once whether it was fetched or
        // pushed.
        if (knownJobIds.add(job.getJobId())) {

            long cameraId = job.getCameraId();

            if (cameraSubjects.get(cameraId) == null) {
                cameraSubjects.put(cameraId, PublishSubject.create());
            }

            cameraSubjects.get(cameraId).onNext(job);
        }
    }

    /**
     * Stops tracking the job. The STOMP unsubscribe is only made if a subscription id was stored for the job.
     *
     * @param jobId to unsubscribe
     */
    @Override
    public void cancelJob(String jobId) {

        if (TextUtils.isEmpty(jobId)) return;

        executor.execute(() -> {
            // Removed before unsubscribing, so a second cancel of the same id does not unsubscribe
            // twice.
            String subscriptionId = subscriptionIds.remove(jobId);

            boolean isTrackingWifi = !TextUtils.isEmpty(subscriptionId);

            if (isTrackingWifi) {
                stopSubscription(jobId, subscriptionId);
            }
        });

        // Flowables already returned keep the old subject; a later observeJobs call creates a new
        // one.
        jobSubjects.remove(jobId);
        knownJobIds.remove(jobId);
    }
    private void stopSubscription(String jobId, String subscriptionId) {
        subscriptionClient.unsubscribe(jobId, subscriptionId);
    }

    @Override
    public void reset() {

        // Iterates over a copy because cancelJob removes entries from subscriptionIds.
        for (String s : new ArrayList<>(subscriptionIds.keySet()))
            cancelJob(s);

        knownJobIds.clear();
        // shutdown still runs the queued unsubscribe tasks. Later calls use the new executor.
        executor.shutdown();
        executor = Executors.newSingleThreadExecutor();
        // clear disposes pending requests but keeps the container usable; dispose would not.
        disposables.clear();
    }

    // We can handle regular requests, and push messages in the same way.
    public void onJob(T job) {

        String jobId = job.getJobId();

        // Updates for unfinished jobs are always forwarded. An ended job is forwarded only if its
        // id was known, and removing the id means later ended updates are dropped.
        if (!job.isEnded() || knownJobIds.remove(jobId)) {

            // Updates for a job with no subject are dropped.
            if (jobSubjects.get(job.getJobId()) != null) {
                jobSubjects.get(job.getJobId()).onNext(job);
            }
        }
    }

    @Override
    public void handleJob(ServerJob job) {
        // The job is published to camera observers before its own request starts.
        publishJob(job);
        startCamera(job.getCameraId(), job.getJobId());
    }

    /**
     * Whether the job's type is handled by this manager.
     */
    public abstract boolean matches(ServerJob job);

    public abstract Single<T> createJobRequest(long cameraId, String job);

    abstract public JobCallback<T> callback();
}
