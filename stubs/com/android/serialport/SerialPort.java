// Stand-in for com.android.serialport.SerialPort (vendor serial-port library with native code,
// android-serialport-api style, not served): opening a port attaches to the Beidou box stand-in
// (standin.BeidouBox) as a wired link. Bytes written to the output stream reach the box; each read
// of the input stream blocks until the box sends and returns one frame (or as much of it as fits).
// The device path and baud rate are kept but change nothing.
package com.android.serialport;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.LinkedBlockingQueue;

import standin.BeidouBox;

public class SerialPort {

    /** Marks the end of the input once the port is closed or the box goes away */
    private static final byte[] CLOSED = new byte[0];

    private final File device;
    private final int baudrate;
    private final BeidouBox box;
    private final LinkedBlockingQueue<byte[]> incoming = new LinkedBlockingQueue<>();
    private volatile boolean closed;

    private final BeidouBox.Link link = new BeidouBox.Link() {
        @Override
        public void onFrame(byte[] frame) {
            incoming.offer(frame);
        }

        @Override
        public void onLost() {
            closed = true;
            incoming.offer(CLOSED);
        }
    };

    private final InputStream inputStream = new InputStream() {

        private byte[] current;
        private int offset;

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            int n = read(one, 0, 1);
            return n <= 0 ? -1 : one[0] & 0xFF;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (len == 0) {
                return 0;
            }
            if (current == null || offset >= current.length) {
                if (closed && incoming.isEmpty()) {
                    return -1;
                }
                try {
                    current = incoming.take();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                offset = 0;
                if (current == CLOSED) {
                    current = null;
                    return -1;
                }
            }
            int n = Math.min(len, current.length - offset);
            System.arraycopy(current, offset, b, off, n);
            offset += n;
            return n;
        }

        @Override
        public int available() {
            return current == null ? 0 : current.length - offset;
        }

        @Override
        public void close() {
            SerialPort.this.close();
        }
    };

    private final OutputStream outputStream = new OutputStream() {
        @Override
        public void write(int b) throws IOException {
            write(new byte[]{(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            if (closed) {
                throw new IOException("serial port closed");
            }
            byte[] data = new byte[len];
            System.arraycopy(b, off, data, 0, len);
            box.receive(data);
        }

        @Override
        public void close() {
            SerialPort.this.close();
        }
    };

    /**
     * flags is ignored, like device and baudrate, whereas android-serialport-api passes all three
     * to its native open of the device file.
     */
    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        this.device = device;
        this.baudrate = baudrate;
        box = BeidouBox.getInstance();
        if (!box.isPoweredOn()) {
            throw new IOException("no device on " + device);
        }
        box.attach(link);
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public void close() {
        if (!closed) {
            closed = true;
            box.detach(link);
            incoming.offer(CLOSED);
        }
    }
}
