package d.c.a.g.frame;

import java.util.Arrays;

public abstract class MediaFrame {
  
	/**
	 * data
	 */
	public byte[] data;
	
	public int duration;
	
	public long timestamp;
	
	abstract public String getMimeType();

	/**
	 * Shift the timestamp with the indicated millis
	 * 
	 * @param delta
	 */
	public void advance(final long delta) {
		timestamp += delta;
	}
	
	public byte[] getData() {
		return data;
	}

	/**
	 * @return the duration of the frame in milliseconds
	 */
	public int getDuration() {
		return duration;
	}
	
	public int getSize() {
		return data.length;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MediaFrame other = (MediaFrame) obj;
		if (duration != other.duration)
			return false;
		if (timestamp != other.timestamp)
			return false;
		if (!Arrays.equals(data, other.data))
			return false;
		return true;
	}

	/**
	 * Get the timestamp
	 * 
	 * @return timestamp of the frame in milliseconds
	 */
	public long getTimestamp() {
		return timestamp;
	}
	
	abstract public boolean isKeyFrame();
	
	/**
	 * @param data the data to set
	 */
	public void setData(final byte[] data) {
		this.data = data;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(data);
		result = prime * result + duration;
		result = prime * result + (int) (timestamp ^ (timestamp >>> 32));
		return result;
	}

	/**
	 * @param duration the duration to set
	 */
	public void setDuration(final int duration) {
		this.duration = duration;
	}

	public void setTimestamp(final long newTimestamp) {
		this.timestamp = newTimestamp;
	}
	
}
