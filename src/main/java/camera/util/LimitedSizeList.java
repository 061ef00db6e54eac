/*
 * Keeps only the newest maxSize elements of a LinkedList, evicting from the head after any add
 * pushes it past the cap.
 */
package camera.util;

import java.util.Collection;
import java.util.LinkedList;

public class LimitedSizeList<E> extends LinkedList<E> {

	private static final long serialVersionUID = -5464334745409896514L;
	private int maxSize;

	public LimitedSizeList(int maxSize) {
		this.maxSize = maxSize;
	}

	@Override
	public synchronized boolean add(E obj) {
		super.add(obj);
		// With maxSize 2 holding a and b, adding c evicts a.
		while (size() > maxSize) {
			remove();
		}
		return true;
	}

	@Override
	public synchronized boolean addAll(Collection<? extends E> collection) {
		super.addAll(collection);
		while (size() > maxSize) {
			remove();
		}
		return true;
	}

	@Override
	public synchronized E poll() {
		return super.poll();
	}

	@Override
	public synchronized E remove(int index) {
		return super.remove(index);
	}
}
