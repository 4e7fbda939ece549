/*
 * Stand-in printer: a plain replacement for a DPL label printer, for tests and tries on a machine
 * without one. It is not a printer and prints nothing. It serves TCP on the loopback address it is
 * given, answers <STX>v with a model id, answers <SOH>A from its own status flags, drops the label
 * in progress and pauses on <SOH>C, takes label formats between <STX>L and E with their quantity,
 * keeps image downloads by name, records every byte it receives, and answers the LAN search from
 * its address. The same logic answers over any pair of streams (the tests' Bluetooth and USB).
 *
 * Run: java stubs/StandInPrinter.java ADDRESS PORT [STATUS [MAC [NAME]]]
 *   ADDRESS a loopback address (127.0.0.1, 127.0.0.2, ...), PORT the TCP port (9100),
 *   STATUS the eight Y/N flags of the <SOH>A reply (NNNNNNNN), MAC and NAME the search answer.
 *   The search listens on the address of the system property com.norvazo.labelprint.searchAddress
 *   (default 255.255.255.255), as the library sends it.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInPrinter {

    /** The model id answered to <STX>v. */
    public static final String MODEL = "LP2030DT";

    /** UDP port and request of the LAN search, as the library's PrinterSearcher sends them. */
    public static final int SEARCH_PORT = 9164;
    public static final String SEARCH_REQUEST = "LABELPRINTER-SEARCH";

    /** One printed label: its format records (CR-separated) and its quantity. */
    public static class Label {
        public final String format;
        public final int quantity;

        Label(String format, int quantity) {
            this.format = format;
            this.quantity = quantity;
        }
    }

    private final String address;
    private final String mac;
    private final String name;
    private final char[] status;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private final List<Label> labels = new ArrayList<>();
    private final Map<String, byte[]> images = new LinkedHashMap<>();
    private final List<AutoCloseable> open = new ArrayList<>();
    private ServerSocket server;

    // parser state
    private final ByteArrayOutputStream line = new ByteArrayOutputStream();
    private final StringBuilder format = new StringBuilder();
    private boolean soh = false;
    private boolean inLabel = false;
    private int quantity = 1;
    private String imageName = null;
    private ByteArrayOutputStream image = null;
    private int imageLength = -1;

    public StandInPrinter(String address, String status, String mac, String name) {
        if (!status.matches("[YN]{8}")) {
            throw new IllegalArgumentException("STATUS is eight Y or N flags");
        }
        this.address = address;
        this.status = status.toCharArray();
        this.mac = mac;
        this.name = name;
    }

    /** Serves TCP on address:port (0 picks a free port) and answers the LAN search. */
    public synchronized int start(int port) throws IOException {
        InetAddress host = InetAddress.getByName(address);
        if (!host.isLoopbackAddress()) {
            throw new IllegalArgumentException("the stand-in listens on a loopback address only");
        }
        server = new ServerSocket();
        server.bind(new InetSocketAddress(host, port));
        open.add(server);
        DatagramSocket search = new DatagramSocket(null);
        search.setReuseAddress(true);
        search.bind(new InetSocketAddress(System.getProperty("com.norvazo.labelprint.searchAddress", "255.255.255.255"), SEARCH_PORT));
        DatagramSocket answer = new DatagramSocket(new InetSocketAddress(host, 0));
        open.add(search);
        open.add(answer);
        thread(() -> {
            while (true) {
                Socket client = server.accept();
                synchronized (this) {
                    open.add(client);
                }
                thread(() -> serve(client.getInputStream(), client.getOutputStream()));
            }
        });
        thread(() -> {
            byte[] buffer = new byte[512];
            while (true) {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                search.receive(request);
                String text = new String(request.getData(), 0, request.getLength(), StandardCharsets.US_ASCII);
                if (SEARCH_REQUEST.equals(text)) {
                    byte[] reply = (mac + "," + name).getBytes(StandardCharsets.US_ASCII);
                    answer.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
                }
            }
        });
        return server.getLocalPort();
    }

    /** Answers what arrives on in through out until in ends. */
    public void serve(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            byte[] reply = receive(buffer, n);
            if (reply.length > 0) {
                out.write(reply);
                out.flush();
            }
        }
    }

    /** Takes n bytes sent to the printer and returns its answer. */
    public synchronized byte[] receive(byte[] data, int n) {
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        received.write(data, 0, n);
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            if (image != null) {
                image.write(b);
                if (image.size() == 6) {
                    // the BMP header gives the file size, little endian, at offset 2
                    byte[] head = image.toByteArray();
                    imageLength = head[2] & 0xFF | (head[3] & 0xFF) << 8 | (head[4] & 0xFF) << 16 | (head[5] & 0xFF) << 24;
                }
                if (image.size() == imageLength) {
                    images.put(imageName, image.toByteArray());
                    image = null;
                }
            } else if (soh) {
                soh = false;
                if (b == 'A') {
                    reply.writeBytes((new String(status) + "\r").getBytes(StandardCharsets.US_ASCII));
                } else if (b == 'C') {
                    inLabel = false;
                    format.setLength(0);
                    status[5] = 'Y';
                }
            } else if (b == 0x01) {
                soh = true;
            } else if (b == '\r') {
                endLine(reply);
            } else if (b != '\n') {
                line.write(b);
            }
        }
        return reply.toByteArray();
    }

    private void endLine(ByteArrayOutputStream reply) {
        String text = new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
        line.reset();
        if (text.equals("\u0002v")) {
            reply.writeBytes((MODEL + "\r").getBytes(StandardCharsets.US_ASCII));
        } else if (text.equals("\u0002L")) {
            inLabel = true;
            quantity = 1;
            format.setLength(0);
        } else if (text.startsWith("\u0002I") && text.length() > 4 && "bB".indexOf(text.charAt(3)) != -1) {
            // <STX>I module format name, then a BMP in binary
            imageName = text.substring(4);
            imageLength = -1;
            image = new ByteArrayOutputStream();
        } else if (inLabel) {
            if (text.equals("E")) {
                labels.add(new Label(format.toString(), quantity));
                inLabel = false;
                System.out.println("label x" + quantity + ": " + format.toString().replace("\r", " | "));
            } else if (text.equals("X")) {
                inLabel = false;
            } else if (text.matches("Q\\d{4,5}")) {
                quantity = Integer.parseInt(text.substring(1));
            } else {
                format.append(text).append('\r');
            }
        }
    }

    public synchronized byte[] received() {
        return received.toByteArray();
    }

    public synchronized List<Label> labels() {
        return new ArrayList<>(labels);
    }

    public synchronized Map<String, byte[]> images() {
        return new LinkedHashMap<>(images);
    }

    public synchronized void close() {
        for (AutoCloseable c : open) {
            try {
                c.close();
            } catch (Exception e) {
                // already closed
            }
        }
        open.clear();
    }

    private interface Job {
        void run() throws Exception;
    }

    private static void thread(Job job) {
        Thread t = new Thread(() -> {
            try {
                job.run();
            } catch (Exception e) {
                // the socket or stream was closed
            }
        });
        t.setDaemon(true);
        t.start();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: java stubs/StandInPrinter.java ADDRESS PORT [STATUS [MAC [NAME]]]");
            System.exit(2);
        }
        StandInPrinter printer = new StandInPrinter(args[0], args.length > 2 ? args[2] : "NNNNNNNN",
                args.length > 3 ? args[3] : "00:01:90:00:00:01", args.length > 4 ? args[4] : "Stand-in printer");
        int port = printer.start(Integer.parseInt(args[1]));
        System.out.println("stand-in printer " + MODEL + " on " + args[0] + ":" + port);
        Thread.currentThread().join();
    }
}
