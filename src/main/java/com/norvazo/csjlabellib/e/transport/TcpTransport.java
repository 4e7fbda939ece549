/*
 * Opens a TCP connection to a host and port and exposes it as a port. The constructor retries the
 * connect on ConnectThread workers, with growing timeouts, until connectTimeout runs out, and then
 * sets up the socket's streams. flush sends one queued command in chunks, and for each chunk it
 * checks the host with ReachabilityChecker and writes on a WriteThread. readInto reads buffered
 * bytes on a ReadThread, and startReader drains stale input. Every worker is joined immediately,
 * so each call blocks its caller.
 */
package com.norvazo.csjlabellib.e.transport;

import com.norvazo.csjlabellib.link2.AbstractPort;
import com.norvazo.csjlabellib.link2.Command;
import com.norvazo.csjlabellib.link2.DataBuffer;
import com.norvazo.csjlabellib.link2.PrinterException;

import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * This class provides communication through the LAN.
 *
 */
public final class TcpTransport extends AbstractPort {

    /**
     * ConnectThread assigns this field on each attempt through package access, so the socket left
     * after the retry loop comes from the last attempt.
     */
    protected Socket socket = null;
    private String host = null;
    private int port = 0;
    private boolean connected = false;
    private int chunkSize = 3 * 1024;

    /**
     * This method creates an object for the LAN communication.
     *
     * @param logicalName    Logical name
     * @param host           IP Address or Domain Name
     * @param port           Port Number
     * @param connectTimeout Connection timeout in milliseconds (at least 1000)
     * @throws PrinterException Contains error information.
     */
    public TcpTransport(String logicalName, String host, int port, int connectTimeout) throws PrinterException {
        this.host = host;
        this.port = port;

        // Timeouts below 1000 ms are raised to 1000, so the retry loop always gets at least one
        // second.
        if (connectTimeout < 1000) {
            connectTimeout = 1000;
        }

        InetSocketAddress socketAddress = new InetSocketAddress(this.host, this.port);

        int minimumTimeout = 200;
        int maximumTimeout = minimumTimeout;
        int connectRetry = 0;

        long endTime = System.currentTimeMillis() + connectTimeout;
        while (true) {
            // Each attempt's timeout is capped at the time that remains; once the deadline has
            // passed the cap is skipped, but the loop exits after that attempt.
            long remainingTime = endTime - System.currentTimeMillis();
            if (remainingTime > 0) {
                if (maximumTimeout > remainingTime) {
                    maximumTimeout = (int) remainingTime;
                }
            }

            ConnectThread connectThread = new ConnectThread(
                this,
                socketAddress,
                maximumTimeout
            );

            connectThread.start();

            try {
                connectThread.join();
            } catch (InterruptedException e) {
            }

            connected = connectThread.connected;

            connectRetry++;

            if (connected) {
                break;
            }

            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }

            // Uncapped, the attempt timeouts are 200, 300, 500, 1000, 2000, 3000 ms and so on.
            // With connectTimeout 1000 and every attempt timing out, the first two attempts take
            // 200 and 300 ms plus their 100 ms pauses, and the third gets only the roughly 300 ms
            // that are left.
            if (connectRetry == 1) {
                maximumTimeout = 300;
            } else if (connectRetry == 2) {
                maximumTimeout = 500;
            } else if (connectRetry == 3) {
                maximumTimeout = 1000;
            } else {
                maximumTimeout = maximumTimeout + 1000;
            }

            if (System.currentTimeMillis() >= endTime) {
                break;
            }
        }

        if (!connected) {
            throw new PrinterException(20001);
        }

        try {
            // A blocked read on the input stream throws after 4000 ms; ReadThread reports that as
            // failure, which readInto turns into error 1009.
            this.socket.setSoTimeout(4000);
            this.output = new PrintStream(this.socket.getOutputStream(), false);
            this.input = this.socket.getInputStream();
        } catch (Exception ex) {
            throw new PrinterException(20001);
        }

        this.connected = true;
        this.address = logicalName;
        this.type = 6;
    }

    @Override
    protected final void disconnect() {
        this.connected = false;
        try {
            this.input.close();
            this.output.close();
            this.socket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressWarnings({"rawtypes"})
    protected final void flush() throws PrinterException {

        Command command;
        DataBuffer bytes;
        byte[] src;

        int remaining;
        int offset;
        int size;
        int wrapSize;
        byte[] buf;

        offset = 0;

        size = this.chunkSize;
        command = this.commandQueue.poll();

        if (command != null) {
            bytes = (DataBuffer) command.payload;
            src = bytes.getData();

            // The chunk length comes from the buffer's getMaxSize, which must be positive for
            // remaining to shrink; for example, 5000 bytes with a maximum of 2048 go out as 2048,
            // 2048 and 904 bytes.
            wrapSize = bytes.getMaxSize();
            for (remaining = src.length; remaining > 0 && this.connected; remaining -= size) {

                try {
                    Thread.sleep(30);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                size = (remaining >= wrapSize) ? wrapSize : remaining;

                try {
                    buf = new byte[size];
                    System.arraycopy(src, offset, buf, 0, size);

                    // the emulator cannot be pinged, so the check is skipped there
                    boolean connectFlag;
                    // Off the emulator, every chunk first waits on ReachabilityChecker, which can
                    // spend more than four seconds before the chunk fails with "Can not connect
                    // the device".
                    if ("sdk".equals(android.os.Build.PRODUCT) || "google_sdk".equals(android.os.Build.PRODUCT)) {
                        connectFlag = true;
                    } else {
                        ReachabilityChecker reachabilityChecker = new ReachabilityChecker(this);
                        connectFlag = reachabilityChecker.isReachable(this.host);
                    }

                    if (connectFlag) {
                        WriteThread writeThread = new WriteThread(
                            this,
                            buf
                        );

                        writeThread.start();

                        try {
                            writeThread.join();
                        } catch (InterruptedException e) {
                        }

                        // A failed write ends the whole transfer with error 1009, and the rest of
                        // the buffer is not sent.
                        if (!writeThread.success) {
                            throw new PrinterException(1009);
                        }
                    } else {
                        throw new PrinterException("Can not connect the device");
                    }
                } catch (PrinterException e) {
                    // PrinterExceptions are rethrown unchanged so that their codes and messages
                    // survive; any other exception becomes error 1009.
                    throw e;
                } catch (Exception e) {
                    throw new PrinterException(1009);
                }

                offset += size;
            }
        }
    }

    @Override
    protected final int readInto(byte[] data, int maxLength) throws PrinterException {
        // Runs the read on a ReadThread and joins it. It returns the thread's count, which is 0
        // when nothing is buffered, or throws error 1009 on an I/O error.
        ReadThread readThread = new ReadThread(this, data, maxLength);

        readThread.start();

        try {
            readThread.join();
        } catch (InterruptedException e) {
        }

        if (readThread.success) {
            return readThread.bytesRead;
        } else {
            throw new PrinterException(1009);
        }
    }

    @Override
    protected final void startReader() throws PrinterException {
        byte[] t = new byte[256];
        int r = t.length;
        // Reads 256-byte blocks and discards them until a read returns 0.
        while (r > 0) {
            r = readInto(t, t.length);
        }
    }
}
