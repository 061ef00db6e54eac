/*
 * Reads WebSocket frames from a DataInputStream on its own thread and passes each one, as opcode
 * plus payload, to the listener taken from the socket at construction. start ends any earlier
 * reader by setting the stop flag and joining it, then launches a new loop. stop only sets the
 * flag, which the loop checks between frames. An IOException, including a truncated payload, stops
 * the loop and is reported to the socket through onReceiverError.
 */
package d.m.a.g.p.websocket;

import app.log.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public class WebSocketReceiver {

    private static final String TAG = "WebSocketReceiver";

    private DataInputStream input;
    private WebSocket socket;
    private WebSocketListener listener;
    private volatile boolean stopRequested = false;
    private volatile Thread receiverThread;

    public WebSocketReceiver(DataInputStream input, WebSocket socket) {
        this.input = input;
        this.socket = socket;
        this.listener = socket.getListener();
    }

    private void closeOnError() {
        stop();
        this.socket.onReceiverError();
    }

    /**
     * Reads exactly length bytes in chunks of at most 4096 and throws EOFException if the stream
     * ends first. With full reads, 10000 bytes arrive as 4096, 4096 and 1808, and length 0 returns
     * an empty array without reading.
     */
    private byte[] readPayload(int length) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[Math.min(length, 4096)];
        int remaining = length;
        while (remaining > 0) {
            int count = input.read(chunk, 0, Math.min(remaining, chunk.length));
            if (count < 0)
                throw new EOFException();
            buffer.write(chunk, 0, count);
            remaining -= count;
        }
        return buffer.toByteArray();
    }

    private void readLoop(){
        while(! stopRequested ){

            int firstByte;
            long frameLength;
            byte[] payload;

            try {
                int head = input.readUnsignedByte(); // FIN, RSV and opcode
                firstByte = input.readUnsignedByte() & 0x7F; // the length byte, mask bit off: a server never masks

                // A length byte below 126 is the length itself; 126 means a 16-bit length follows,
                // so bytes 01 00 give 256; 127 means a 64-bit length follows.
                if(firstByte < 126){
                    frameLength = firstByte;
                }else if(firstByte == 126){
                    frameLength = input.readUnsignedShort();
                }else{
                    // this has to be 127
                    frameLength = input.readLong();
                }

                // Rejects lengths that cannot size an int-indexed byte array.
                if (frameLength > Integer.MAX_VALUE || (firstByte == 127 && frameLength < 0))
                    throw new IOException("Invalid frame length: " + frameLength);

                // build the new payload array
                payload = frameLength < 0
                        ? new byte[(int)Math.abs(frameLength)]
                        : readPayload((int) frameLength);

                // Only the low four bits of the first byte, the opcode, reach the frame; the FIN
                // and RSV bits are dropped.
                WebSocketFrame frame = new WebSocketFrame(head & 0x0F, payload);
                listener.onFrameReceived(frame);

            } catch (IOException e) {
                // closeOnError sets the stop flag, so the while condition ends the loop after this
                // pass.
                closeOnError();
            }finally {
                // dispose current thread ref once this loop is about to end.
                if (stopRequested && receiverThread == Thread.currentThread())
                    receiverThread = null;
            }
        }

    }

    public boolean isRunning(){
        return (receiverThread != null) && receiverThread.isAlive();
    }

    public void start() {
        // stop any existing thread
        Thread previous = receiverThread;
        if(previous != null){
            stopRequested = true;
            try {
                // stop does not interrupt a blocked read, so this join waits until the old loop
                // reads another frame or fails.
                previous.join();
            } catch (InterruptedException e) {
                AppLog.logError(TAG,"run: ",e);
            }
        }

        stopRequested = false;
        receiverThread = new Thread(this::readLoop);
        receiverThread.start();
    }

    public void stop(){
        stopRequested = true;
    }
}
