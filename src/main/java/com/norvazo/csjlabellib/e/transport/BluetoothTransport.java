/*
 * Opens an RFCOMM Bluetooth socket to a device by its hardware address and exposes it as a port.
 * The constructor connects and sets up the shared input and output streams. flush sends one queued
 * command's bytes in timed chunks, and readInto drains bytes that are already buffered.
 * startReader repeats readInto to discard pending input. The connected flag links them: disconnect
 * clears it, which stops a running flush before its next chunk, and then closes the streams and
 * socket.
 */
package com.norvazo.csjlabellib.e.transport;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.norvazo.csjlabellib.link2.AbstractPort;
import com.norvazo.csjlabellib.link2.Command;
import com.norvazo.csjlabellib.link2.DataBuffer;
import com.norvazo.csjlabellib.link2.PrinterException;

import java.io.IOException;
import java.io.PrintStream;
import java.util.UUID;

/**
 * This class provides communication through the Bluetooth.
 *
 */
public final class BluetoothTransport extends AbstractPort {

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private boolean connected = false;
    /**
     * Upper bound in bytes for each write in flush; for example, a 7000-byte buffer goes out as
     * 3072, 3072 and 856 bytes.
     */
    private int chunkSize = 3 * 1024;
    private BluetoothSocket socket = null;

    public BluetoothTransport(String logicalName, String macAddress, boolean insecure) throws PrinterException {
        // connection
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothDevice device = adapter.getRemoteDevice(macAddress);

            // cancel finding remote device.
            if (adapter.isDiscovering()) {
                // Discovery is cancelled first because an ongoing discovery scan slows a
                // connection attempt on the same adapter.
                adapter.cancelDiscovery();
            }

            if (insecure) {
                socket = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
            } else {
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            }
            if (socket == null) {
                throw new PrinterException(20001);
            }
            socket.connect();
            output = new PrintStream(socket.getOutputStream(), false);
            input = socket.getInputStream();

        } catch (Exception e) {
            // Any failure closes a socket that was created, waits one second and reports error
            // 20001 with the cause text; errors during this cleanup are ignored.
            if (socket != null) {
                try {
                    socket.close();
                    Thread.sleep(1000);
                } catch (Exception e2) {
                }
            }

            throw new PrinterException(20001, e.toString());
        }

        connected = true;
        address = logicalName;
        type = 7;
    }

    @Override
    protected final void disconnect() {
        connected = false;
        try {
            input.close();
            output.close();
            socket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressWarnings("rawtypes")
    protected final void flush() throws PrinterException {

        Command command;
        DataBuffer cdb;
        byte[] src;
        int remaining, offset, size;

        size = chunkSize;
        offset = 0;

        // Each call sends at most one command, the head of the queue, and does nothing when the
        // queue is empty.
        command = commandQueue.poll();
        if (command != null) {

            cdb = (DataBuffer) command.payload;
            src = cdb.getData();
            remaining = src.length;

            // Checking connected on each pass lets disconnect end the transfer before the next
            // chunk.
            while (remaining > 0 && connected) {

                try {
                    Thread.sleep(30);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                size = (remaining >= size) ? size : remaining;
                try {
                    byte[] buf = new byte[size];
                    System.arraycopy(src, offset, buf, 0, size);
                    output.write(buf, 0, buf.length);
                    output.flush();
                    Thread.sleep(2);
                    // The result of available is discarded; any exception in this block becomes
                    // error 1009 and abandons the rest of the buffer.
                    input.available();

                    offset += size;
                    remaining -= size;
                } catch (Exception e) {
                    throw new PrinterException(1009);
                }
            }
        }
    }

    @Override
    protected final int readInto(byte[] data, int length) throws PrinterException {
        int readcnt = 0;
        try {
            int bytesAvailable;
            do {
                // Each pass reads no more than the count that available reported, capped by
                // length; the loop ends once available reports zero or length bytes are stored, so
                // the result can be 0.
                bytesAvailable = input.available();
                if (input.available() > 0) {
                    for (int counter = 0; counter < bytesAvailable && readcnt < length; counter++) {
                        data[readcnt++] = (byte) input.read();
                    }
                }
            } while (bytesAvailable != 0 && readcnt < length);
        } catch (IOException e) {
            throw new PrinterException(1009);
        }

        return readcnt;
    }

    @Override
    protected final void startReader() throws PrinterException {
        byte[] t = new byte[256];
        int r = t.length;
        // Reads 256-byte blocks and discards them until a call returns 0, which empties input that
        // arrived before this point.
        while (r > 0) {
            r = readInto(t, t.length);
        }
    }
}
