/*
 * Builds the timeline model for one camera by combining that camera's events, its recordings and
 * its time zone, then publishes each result to a replaying stream that views read through
 * timelineStream. attach starts the combined subscription and detach stops it. Load errors on
 * either source become empty lists instead of ending the stream.
 */
package app.timeline.presenter;

import androidx.annotation.NonNull;

import app.device.store.CameraEventCache;
import app.device.store.RecordStore;
import app.timeline.TimelineModel;
import app.timeline.model.TimelineEventItem;
import app.timeline.model.TimelineNameProvider;
import app.ui.base.BasePresenter;

import camera.recording.Recording;

import com.norlenex.nubo.data.model.events.CameraEvent;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TimelinePresenter extends BasePresenter<TimelineModelView> {

    private final CompositeDisposable disposables;
    private final CameraEventCache eventManager;
    private final RecordStore recordingManager;
    /**
     * BehaviorSubject keeps the latest model, so a subscriber that arrives after it was published
     * still gets it at once.
     */
    private final Subject<TimelineModel> timelineSubject;
    private final long cameraId;
    private String cameraTimeZone;
    private TimelineNameProvider nameProvider;

    public TimelinePresenter(long cameraId, String cameraTimeZone, CameraEventCache eventManager, RecordStore recordingManager, TimelineNameProvider nameProvider) {
        this.cameraId = cameraId;
        this.cameraTimeZone = cameraTimeZone;
        this.eventManager = eventManager;
        this.recordingManager = recordingManager;
        timelineSubject = BehaviorSubject.create();
        disposables = new CompositeDisposable();
        this.nameProvider = nameProvider;
    }

    private Flowable<List<TimelineEventItem>> loadEvents() {
        // On an error the events source emits one empty list in place of the failure, so
        // combineLatest still gets a value for events.
        return eventManager.observeEvents()
                .map(list -> toTimelineItems(list))
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext((Observer<? super List<TimelineEventItem>> observer) -> observer.onNext(new ArrayList<>()))
                .toFlowable(BackpressureStrategy.MISSING);
    }

    @NonNull
    private TimelineNameProvider getNameProvider() {
        return this.nameProvider;
    }

    private Flowable<List<Recording>> loadRecordings() {
        // Recording errors become an empty list; LATEST backpressure keeps only the newest list
        // when the consumer falls behind.
        return recordingManager.observeRecords(cameraId)
                .subscribeOn(Schedulers.io())
                .onErrorReturn(error -> Collections.emptyList())
                .toFlowable(BackpressureStrategy.LATEST);
    }

    private boolean matchesCamera(final CameraEvent event) {
        return event.getCameraId() == cameraId;
    }

    private TimelineEventItem toTimelineItem(CameraEvent event) throws Exception {
        return new TimelineEventItem(event, getNameProvider());
    }

    private List<TimelineEventItem> toTimelineItems(List<CameraEvent> cameraEventList) {
        // fromIterable over an in-memory list completes at once, so blockingGet returns without
        // waiting; e.g. events from cameras 3, 7, 3 with cameraId 3 give two items in input order.
        return Observable.fromIterable(cameraEventList)
                .filter(event -> matchesCamera(event))
                .map(event -> toTimelineItem(event))
                .toList()
                .blockingGet();
    }

    private void publishModel(TimelineModel timelineModel) {
        timelineSubject.onNext(timelineModel);
    }

    @Override
    public void detach() {
        super.detach();
        // clear, unlike dispose, leaves the container usable, so a later attach can add a new
        // subscription.
        disposables.clear();
    }

    @Override
    public void attach(TimelineModelView mvpView) {
        super.attach(mvpView);
        // combineLatest emits only after all three sources have emitted once, then again whenever
        // events or recordings change; the time zone is read once per attach.
        disposables.add(Flowable.combineLatest(loadEvents(), loadRecordings(), Flowable.just(cameraTimeZone),
                        TimelineModel::new)
                .subscribeOn(Schedulers.io())
                .subscribe(model -> publishModel(model)));
    }

    public Flowable<TimelineModel> timelineStream() {
        return timelineSubject.toFlowable(BackpressureStrategy.LATEST);
    }
}
