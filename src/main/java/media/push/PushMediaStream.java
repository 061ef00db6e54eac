/*
 * Sends queued audio byte arrays to a URL as the chunked body of an HTTP PUT on a background
 * thread. start() launches runPushLoop, which adds a bearer Authorization header, opens the socket
 * through HttpUtil, wraps its output in ChunkedOutputStream and keeps sending frames that putAudio
 * placed in a two-slot queue until stopRequested is set. Each state change goes through setState
 * to the PushStateListener. stop() waits for the loop to end on a separate thread and closes the
 * socket at once.
 */
package media.push;

import com.zenvalin.mobile_sdk.input.audio.rtsp.io.RtspException;

import app.auth.AccessTokenProvider;
import app.util.Logger2;

import d.c.a.f.audio.rtsp.RtspStatus;
import app.client.core.media.audio.rtsp.headers.Headers;
import d.c.a.f.audio.rtsp.headers.HttpUtil;

import media.push.state.PushState;
import media.push.state.PushStateListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class PushMediaStream implements MediaPushStream
{
	private static final String TAG = "PushMediaStream";

	private static final String AUTHORIZATION_HEADER = "Authorization";

	private static final String TRANSFER_ENCODING_HEADER = "Transfer-Encoding";

	private static final String CONTENT_TYPE_HEADER = "Content-Type";

	private static final String OCTET_STREAM_TYPE = "application/octet-stream";

	private static final String CHUNKED_ENCODING = "chunked";

	private static final String BEARER_SCHEME = "bearer";

	private static final String HTTP_PUT = "PUT";

	private ChunkedOutputStream chunkedStream;

	private ByteArrayOutputStream buffer;

	private volatile boolean stopRequested;

	private volatile boolean running;

	private final URL url;

	private final PushStateListener listener;

	private final AccessTokenProvider accessTokenProvider;

	private Socket socket;

	private BlockingQueue<byte[]> frameQueue;

	private Thread pushThread;

	private int state;

	private final Headers headers;

	public PushMediaStream(String url, AccessTokenProvider accessTokenProvider, PushStateListener listener)
	{
		this.buffer = new ByteArrayOutputStream();
		// Holds at most two pending frames; because putAudio uses offer, a frame that arrives
		// while two are waiting is dropped instead of blocking the caller.
		this.frameQueue = new LinkedBlockingQueue<byte[]>(2);
		// Null on a malformed URL; start() then reports STATE_FAILED without starting a thread.
		this.url = createUrl(url);
		this.accessTokenProvider = accessTokenProvider;
		this.listener = listener;
		this.state = PushState.STATE_STOPPED;
		this.headers = createHeaders();
	}

	private void applyAuthHeader()
	{
		// Runs at the start of every push loop, including the loop restarted after an UNAUTHORIZED
		// response, so the token is read from the provider again each time.
		String accessToken = accessTokenProvider.getAccessToken();
		headers.add(AUTHORIZATION_HEADER, String.format("%s %s", BEARER_SCHEME, accessToken));
	}

	private void closeSocket()
	{
		try
		{
			if (socket != null)
			{
				socket.close();
			}
		}
		catch (IOException e)
		{
			Logger2.error(TAG, "closeSocket()::Failed", e);
		}
	}

	private Headers createHeaders()
	{
		Headers headers = new Headers();
		headers.add(CONTENT_TYPE_HEADER, OCTET_STREAM_TYPE);
		headers.add(TRANSFER_ENCODING_HEADER, CHUNKED_ENCODING);
		return headers;
	}

	private URL createUrl(String url)
	{
		try
		{
			return new URL(url);
		}
		catch (MalformedURLException e)
		{
			Logger2.error(TAG, "createUrl()::Failed", e);
			return null;
		}
	}

	private void markStopped()
	{
		// Any failure path ends here: it reports STATE_FAILED and clears running, which lets a
		// waiting stopPushThread finish.
		setState(PushState.STATE_FAILED);
		running = false;
		stopRequested = true;
	}

	private void runPushLoop()
	{
		applyAuthHeader();
		running = true;
		try
		{
			socket = HttpUtil.openRequest(url, headers, HTTP_PUT);
			OutputStream socketOut = socket.getOutputStream();
			chunkedStream = new ChunkedOutputStream(socketOut);
			setState(PushState.STATE_STREAMING);
			// Keeps checking the queue until stopRequested is set by stopPushThread; only then is
			// STATE_STOPPED reported and the socket closed.
			while (!stopRequested)
			{
				drainQueue();
			}
			setState(PushState.STATE_STOPPED);
			closeSocket();
		}
		catch (RtspException e)
		{
			Logger2.error(TAG, "pushAudioFrames()::Failed", e);
			// An UNAUTHORIZED response starts a new push thread. Every other RTSP error ends in
			// STATE_FAILED.
			if (e.getType() == RtspStatus.UNAUTHORIZED)
			{
				startPushThread();
			}
			else
			{
				markStopped();
			}
		}
		catch (IOException | GeneralSecurityException e)
		{
			Logger2.error(TAG, "pushAudioFrames()::Failed", e);
			markStopped();
		}
		// Cleared on every path out of the loop, which is what ends the wait in stopPushThread.
		running = false;
	}

	private void drainQueue() throws IOException
	{
		while (!frameQueue.isEmpty())
		{
			// Checked before each frame, so frames still queued once stop is requested are left
			// unsent.
			if (!stopRequested)
			{
				sendFrame(frameQueue.poll());
			}
			else
			{
				Logger2.warning(TAG, "pushAudioFramesFromQueue()::Trying to send data after stopThread() was called");
				return;
			}
		}
	}

	private void sendFrame(byte[] data) throws IOException
	{
		try
		{
			// A failed write is logged and passed on, so the push loop ends in STATE_FAILED.
			chunkedStream.write(data);
			Logger2.trace(TAG, "sendAudioData()::Size=".concat(String.valueOf(data.length)));
		}
		catch (Exception e)
		{
			Logger2.error(TAG, "sendAudioData()::Failed", e);
			throw e;
		}
		finally
		{
			buffer.reset();
		}
	}

	private void startPushThread()
	{
		pushThread = new Thread(this::runPushLoop);
		pushThread.start();
	}

	private void stopPushThread()
	{
		if (pushThread == null)
		{
			return;
		}
		// Sets stopRequested and joins in 50 ms steps until runPushLoop clears running; an
		// interrupt is only logged and the wait goes on.
		while (running)
		{
			stopRequested = true;
			try
			{
				pushThread.join(50L);
			}
			catch (InterruptedException e)
			{
				Logger2.error(TAG, "stopPushAudioThread()::Failed ", e);
			}
		}
	}

	private void stopPushThreadAsync()
	{
		// Does nothing when no loop is running; otherwise the wait runs on its own thread at
		// priority 10, the highest Java thread priority, so stop() does not block its caller.
		if (!running)
		{
			Logger2.trace(TAG, "stopPushAudioThreadAsync()::Not running, ignore...");
			return;
		}
		Thread stopThread = new Thread(this::stopPushThread);
		stopThread.setPriority(10);
		stopThread.start();
	}

	private void setState(int newState)
	{
		// The listener hears only real changes; setState is called both from the push thread and
		// from the thread that calls start().
		if (this.state != newState)
		{
			this.state = newState;
			listener.onStateChanged(state);
		}
	}

	@Override
	public void putAudio(byte[] data)
	{
		try
		{
			// offer returns false rather than throwing when both slots are full, so such a frame
			// is lost without a log entry.
			frameQueue.offer(data);
		}
		catch (Exception e)
		{
			Logger2.error(TAG, "putAudio()::Failed to to put the frame into queue", e);
		}
	}

	@Override
	public int getState()
	{
		return state;
	}

	@Override
	public void start()
	{
		if (url != null)
		{
			// Reset so that a stream stopped earlier can be started again.
			stopRequested = false;
			startPushThread();
		}
		else
		{
			// A null url means the string given to the constructor was malformed, so no thread is
			// started.
			setState(PushState.STATE_FAILED);
		}
	}

	@Override
	public void stop()
	{
		stopPushThreadAsync();
		// Runs right after the asynchronous stop begins; a write still in progress on this socket
		// then fails with an IOException, which the loop reports as STATE_FAILED.
		closeSocket();
	}
}
