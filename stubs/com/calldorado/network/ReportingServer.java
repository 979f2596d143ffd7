// Stand-in for the ad-reporting host that APIClient posts to (POST /v1 with a JSON array of reports): a small HTTP
// server on 127.0.0.1 that keeps each body it is sent and answers 200 with an empty JSON object. Point APIClient at
// it with the system property cdo.reporting.url (README "Settings"). Run alone: java ... ReportingServer [port].
package com.calldorado.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ReportingServer implements AutoCloseable {
    private final ServerSocket socket;
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());

    public ReportingServer(int port) throws IOException {
        socket = new ServerSocket(port, 16, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::serve, "cdo-reporting-server");
        t.setDaemon(true);
        t.start();
    }

    /** The address to set as cdo.reporting.url. */
    public String getUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    /** The bodies of the reports posted so far, oldest first. */
    public List<String> getReceived() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket s = socket.accept()) {
                handle(s);
            } catch (IOException ignored) {
            }
        }
    }

    private void handle(Socket s) throws IOException {
        InputStream in = s.getInputStream();
        String requestLine = readLine(in);
        int length = 0;
        for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
            if (h.toLowerCase(Locale.US).startsWith("content-length:")) length = Integer.parseInt(h.substring(15).trim());
        }
        byte[] body = new byte[length];
        for (int off = 0; off < length; ) {
            int n = in.read(body, off, length - off);
            if (n < 0) break;
            off += n;
        }
        boolean ok = requestLine != null && requestLine.startsWith("POST /v1 ");
        if (ok) received.add(new String(body, StandardCharsets.UTF_8));
        String answer = ok ? "{}" : "{\"error\":\"not found\"}";
        OutputStream out = s.getOutputStream();
        out.write(((ok ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found") + "\r\nContent-Type: application/json\r\nContent-Length: "
                + answer.length() + "\r\nConnection: close\r\n\r\n" + answer).getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') if (c != '\r') b.write(c);
        return c == -1 && b.size() == 0 ? null : b.toString("UTF-8");
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    public static void main(String[] args) throws Exception {
        ReportingServer server = new ReportingServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("reporting server at " + server.getUrl());
        Thread.currentThread().join();
    }
}
