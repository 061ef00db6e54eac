/*
 * Keeps camera events in a TreeSet ordered by EventTimeComparator, and every access is guarded by
 * one private lock. The set is sorted by that comparator rather than by id, so lookups and
 * removals by id scan it linearly. getEvents returns a copy made under the lock, so callers can
 * iterate it without holding the lock.
 */
package app.repo;

import com.norlenex.nubo.data.model.events.CameraEvent;

import app.comparators.EventTimeComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class CameraEventRepository
{
    private final Set<CameraEvent> events;
    private final Object lock = new Object();

    public CameraEventRepository()
    {
        // TreeSet treats two events that the comparator ranks as equal as duplicates. In that case
        // add keeps the one already stored.
        events = new TreeSet<>(new EventTimeComparator());
    }

    public void addEvent(CameraEvent cameraEvent)
    {
        synchronized (lock)
        {
            events.add(cameraEvent);
        }
    }

    public void addEvents(Collection<CameraEvent> cameraEvents)
    {
        synchronized (lock)
        {
            events.addAll(cameraEvents);
        }
    }

    public void clearEvents()
    {
        synchronized (lock)
        {
            events.clear();
        }
    }

    public boolean hasEvent(long eventId)
    {
        synchronized (lock)
        {
            for (CameraEvent current : events)
            {
                if (current.getEventId() == eventId)
                {
                    return true;
                }
            }

            return false;
        }
    }

    public CameraEvent getEvent(long eventId)
    {
        synchronized (lock)
        {
            for (CameraEvent event : events)
            {
                if (event.getEventId() == eventId)
                {
                    return event;
                }
            }

            return null;
        }
    }

    public List<CameraEvent> getEvents()
    {
        synchronized (lock)
        {
            return new ArrayList<>(events);
        }
    }

    public void removeEvent(long eventId)
    {
        synchronized (lock)
        {
            for (CameraEvent event : events)
            {
                if (event.getEventId() == eventId)
                {
                    // Removing inside the for-each works only because the loop breaks straight
                    // away. Continuing would throw ConcurrentModificationException.
                    events.remove(event);
                    break;
                }
            }
        }
    }

    public void removeEvents(Collection<Long> eventIds)
    {
        synchronized (lock)
        {
            // An explicit iterator lets matches be removed during the scan. The loop stops early
            // once eventIds is empty. Each found id is removed from the caller's collection, so
            // afterwards it holds only the ids that were not present.
            for (Iterator<CameraEvent> iterator = events.iterator(); iterator.hasNext() &&
                    !eventIds.isEmpty(); )
            {
                CameraEvent event = iterator.next();

                if (eventIds.contains(event.getEventId()))
                {
                    eventIds.remove(event.getEventId());
                    iterator.remove();
                }
            }
        }
    }

    public int countEvents()
    {
        synchronized (lock)
        {
            return events.size();
        }
    }
}
