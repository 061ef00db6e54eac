/*
 * Stores recordings in a TreeMap keyed by recording id, and every operation is synchronized on one
 * private lock. Adding a recording whose id is already present replaces the earlier entry.
 * getRecordings copies the values and sorts them with ValueDescComparator. adjustRecordingEnds
 * applies the same order to the closed recordings only.
 */
package app.repo;

import camera.recording.Recording;

import app.comparators.ValueDescComparator;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RecordingRepository
{
    private final Map<Long, Recording> _recordings;
    private final Object               lock;

    public RecordingRepository()
    {
        this._recordings = new TreeMap<>();
        this.lock = new Object();
    }

    public void addRecording(Recording recording)
    {
        synchronized (lock)
        {
            _recordings.put(recording.getRecordingId(), recording);
        }
    }

    public void addRecordings(Collection<Recording> recordings)
    {
        synchronized (lock)
        {
            for (Recording recording : recordings)
            {
                _recordings.put(recording.getRecordingId(), recording);
            }
        }
    }

    public void clearRecordings()
    {
        synchronized (lock)
        {
            _recordings.clear();
        }
    }

    public boolean hasRecording(long recordingId)
    {
        synchronized (lock)
        {
            return _recordings.containsKey(recordingId);
        }
    }

    // Ends each closed recording one millisecond before the preceding one in sorted order starts
    public void adjustRecordingEnds()
    {
        synchronized (lock)
        {
            // RxJava filters and sorts the values, and blockingGet waits for the list. The list
            // holds the same Recording objects as the map, so setEndTime below changes the stored
            // recordings.
            List<Recording> closedRecordings = Observable
                    .fromIterable(_recordings.values())
                    .filter(Recording::isClosed)
                    .sorted(new ValueDescComparator())
                    .toList()
                    .blockingGet();

            // With zero or one closed recording nothing changes. Index 0 is never adjusted in any
            // case.
            if (closedRecordings.size() > 1)
            {
                for (int i = 1; i < closedRecordings.size(); ++i)
                {
                    // Example: if the recording at i-1 starts at 5000 ms, the one at i gets end
                    // time 4999.
                    closedRecordings.get(i)
                                    .setEndTime(closedRecordings.get(i - 1)
                                                                .getStartTimeMillis() - 1);
                }
            }
        }
    }

    public Recording getRecording(long recordingId)
    {
        synchronized (lock)
        {
            return _recordings.get(recordingId);
        }
    }

    public List<Recording> getRecordings()
    {
        synchronized (lock)
        {
            List<Recording> recordings = new ArrayList<>(_recordings.values());
            Collections.sort(recordings, new ValueDescComparator());

            return recordings;
        }
    }

    public void removeRecording(long recordingId)
    {
        synchronized (lock)
        {
            _recordings.remove(recordingId);
        }
    }

    public void removeRecordings(Collection<Long> recordingIds)
    {
        synchronized (lock)
        {
            // Ids not present in the map are ignored. A null element throws NullPointerException
            // when it is unboxed to long.
            for (long recordingId : recordingIds)
            {
                _recordings.remove(recordingId);
            }
        }
    }

    public int countRecordings()
    {
        synchronized (lock)
        {
            return _recordings.size();
        }
    }
}
