/*
 * Talks to a USB printer through Android's USB host API. The constructor accepts only a device
 * with exactly one interface, selects its bulk IN and OUT endpoints, waits for user permission,
 * opens the device and claims the interface. flush sends one queued command in chunks as bulk
 * transfers, and readInto performs one bulk read of up to one packet. startReader shortens the
 * read timeout to drain pending input. The connected flag, which disconnect clears, stops a
 * running flush before its next chunk.
 */
package com.norvazo.csjlabellib.e.transport;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.norvazo.csjlabellib.link2.AbstractPort;
import com.norvazo.csjlabellib.link2.Command;
import com.norvazo.csjlabellib.link2.DataBuffer;
import com.norvazo.csjlabellib.link2.PrinterException;

/**
 * This class provides communication through the USB.
 *
 */
public final class UsbTransport extends AbstractPort {

    private UsbManager usbManager;
    private UsbEndpoint writeEndpoint = null;
    private UsbEndpoint readEndpoint = null;
    private UsbDevice device = null;
    private UsbInterface usbInterface = null;

    private boolean connected = false;
    private int chunkSize = 3 * 1024;
    /**
     * Bulk write timeout in milliseconds; flush doubles it for chunks larger than 3072 bytes.
     */
    private int writeTimeout = 8000;
    /**
     * Bulk read timeout in milliseconds; startReader sets it to 1 while draining.
     */
    private int readTimeout = 500;
    /**
     * How long ensurePermission polls for the user's grant before it gives up.
     */
    private long permissionTimeout = 30 * 1000; // [ms]

    Context context;

    public UsbTransport(String logicalName, Context context, UsbDevice device) throws PrinterException {
        try {
            this.writeEndpoint = null;
            this.readEndpoint = null;
            this.context = context;
            this.device = device;

            this.usbManager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);

            if (usbManager == null) {
                throw new PrinterException("Can not open the device");
            }

            // Devices with more or fewer than one interface are refused, so interface 0 is the
            // only one considered.
            if (this.device.getInterfaceCount() != 1) {
                throw new PrinterException("Can not open the device");
            }

            // set interface
            this.usbInterface = this.device.getInterface(0);

            if (this.usbInterface.getEndpointCount() <= 0) {
                throw new PrinterException("Can not open the device");
            }

            // search the endpoints.
            for (int index = 0; index < this.usbInterface.getEndpointCount(); ++index) {
                UsbEndpoint endpoint = this.usbInterface.getEndpoint(index);
                if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                        this.readEndpoint = endpoint;
                    } else {
                        this.writeEndpoint = endpoint;
                    }
                }
            }

            if (this.readEndpoint == null || this.writeEndpoint == null) {
                throw new PrinterException("Can not open the device");
            }

            // ensure the permission for USB.
            this.ensurePermission(this.device);

            // open the device.
            this.usbConnection = this.usbManager.openDevice(this.device);
            // A null from openDevice ends as error 20002, like every other exception in this
            // block; the catch below replaces even the "Can not open the device" messages with
            // that code.
            if (this.usbConnection == null) {
                throw new PrinterException(20002);
            }

            // claim the interface.
            this.usbConnection.claimInterface(this.usbInterface, false);
        } catch (Exception e) {
            throw new PrinterException(20002);
        }

        this.connected = true;
        this.address = logicalName;
        this.type = 2;
    }

    @Override
    protected final void disconnect() {
        this.connected = false;
        try {
            this.usbConnection.releaseInterface(this.usbInterface);
            this.usbConnection.close();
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
        int writePending;
        int maxSize;
        int size;
        byte[] buf;

        size = this.chunkSize;
        offset = 0;

        command = this.commandQueue.poll();
        if (command != null) {
            bytes = (DataBuffer) command.payload;
            src = bytes.getData();
            // The chunk length comes from the buffer's getMaxSize, not from chunkSize; for
            // example, 7000 bytes with a maximum of 4096 go out as 4096 and 2904 bytes.
            maxSize = bytes.getMaxSize();
            for (remaining = src.length; remaining > 0 && this.connected; remaining -= size) {
                try {
                    Thread.sleep(30);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                size = (remaining >= maxSize) ? maxSize : remaining;

                try {
                    buf = new byte[size];
                    System.arraycopy(src, offset, buf, 0, size);

                    // The interface that owns writeEndpoint is force-claimed before every chunk;
                    // if the claim fails, the transfer stops with "Can not connect the device".
                    if (this.usbConnection.claimInterface(findInterface(this.writeEndpoint), true) == true) {

                        int xfered = 0;
                        writePending = buf.length;

                        int writeTimeout = this.writeTimeout;

                        // large chunks get twice the time
                        if (writePending > 3072) {
                            // For example, a 4096-byte chunk gets 16000 ms instead of 8000.
                            writeTimeout <<= 1;
                        }

                        // bulkTransfer can move fewer bytes than requested, so the unsent tail is
                        // copied and sent again until writePending reaches 0. For example, a
                        // 4096-byte chunk can go out as 3000 and then 1096 bytes. A negative
                        // result aborts with "Write Fail".
                        while (writePending > 0) {
                            byte[] trimmed = new byte[writePending];
                            System.arraycopy(buf, xfered, trimmed, 0, writePending);
                            int x = this.usbConnection.bulkTransfer(this.writeEndpoint, trimmed, trimmed.length, writeTimeout);

                            if (x < 0) {
                                throw new PrinterException("Write Fail");
                            }

                            xfered += x;
                            writePending -= x;
                            Thread.sleep(2);
                        }
                    } else {
                        throw new PrinterException("Can not connect the device");
                    }
                } catch (PrinterException e) {
                    // PrinterExceptions keep their messages; other failures, such as an
                    // interrupted sleep, become error 1009.
                    throw e;
                } catch (Exception e) {
                    throw new PrinterException(1009);
                }
                offset += size;
            }
        }
    }

    @Override
    protected final int readInto(byte[] data, int length) throws PrinterException {

        byte[] buf;

        int ret = 0;

        try {
            // Claims the interface that owns readEndpoint, then performs one bulk read into a
            // buffer the size of the endpoint's maximum packet, waiting up to readTimeout ms.
            if (this.usbConnection.claimInterface(findInterface(this.readEndpoint), true) == true) {
                buf = new byte[this.readEndpoint.getMaxPacketSize()];
                int x = this.usbConnection.bulkTransfer(this.readEndpoint, buf, buf.length, this.readTimeout);

                // The result is capped at length, and a negative transfer result is reported as 0
                // bytes rather than as an error.
                ret = (length < x) ? length : x;
                if (ret > 0) {
                    for (int index = 0; index < ret; index++) {
                        data[index] = buf[index];
                    }
                } else {
                    ret = 0;
                }
            } else {
                throw new PrinterException(1009);
            }
        } catch (Exception e) {
            throw new PrinterException(1009);
        }

        return ret;
    }

    @Override
    protected final void startReader() throws PrinterException {
        final int originTimeout;
        int r;

        originTimeout = this.readTimeout;
        // With a 1 ms timeout each read returns almost at once, so the drain ends as soon as a
        // read finds nothing. finally restores the old timeout even if a read throws.
        this.readTimeout = 1;

        try {
            byte[] t = new byte[256];
            r = t.length;
            while (r > 0) {
                r = readInto(t, t.length);
            }
        } finally {
            this.readTimeout = originTimeout;
        }
    }

    /**
     * Registered while a permission request is pending; its onReceive is empty, so
     * ensurePermission learns the result by polling hasPermission.
     */
    private final BroadcastReceiver permissionReceiver
            = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Receives a broadcast from the system.
        }
    };

    /**
     * Returns the device interface whose endpoint list holds this exact endpoint object, compared
     * by reference, or null when no interface does.
     */
    private UsbInterface findInterface(UsbEndpoint endpoint) {

        UsbInterface I = null;
        for (int index = 0; index < device.getInterfaceCount(); index++) {
            I = this.device.getInterface(index);
            for (int j = 0; j < I.getEndpointCount(); j++) {
                if (I.getEndpoint(j) == endpoint) {
                    return I;
                }
            }
        }
        return null;
    }

    private boolean ensurePermission(UsbDevice device) {

        // When permission is missing, it registers the receiver, asks the system for permission
        // and polls every 100 ms. It stops when permission is granted or when permissionTimeout
        // passes, then returns the final hasPermission result, so the caller can block for up to
        // 30 seconds.
        if (!this.usbManager.hasPermission(device)) {
            PendingIntent permissionIntent = PendingIntent.getBroadcast(this.context, 0, new Intent("com.norvazo.port.android.USB_PERMISSION"), PendingIntent.FLAG_IMMUTABLE);
            IntentFilter usbIntentFilter = new IntentFilter("com.norvazo.port.android.USB_PERMISSION");
            this.context.registerReceiver(permissionReceiver, usbIntentFilter);
            usbManager.requestPermission(device, permissionIntent);

            long startTime = System.currentTimeMillis();
            while (!usbManager.hasPermission(device)) {
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {
                }
                if ((System.currentTimeMillis() - startTime) >= this.permissionTimeout) {
                    break;
                }
            }
            return usbManager.hasPermission(device);
        }

        return true;
    }
}
