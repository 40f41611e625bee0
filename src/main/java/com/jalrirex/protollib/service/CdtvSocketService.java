/*
 * Keeps at most one open TCP socket to the log server and writes each queued protobuf message to
 * it in turn. All socket state is touched only on the single executor thread, so it needs no
 * locking; callers only enqueue. connect reuses the socket while host and port still match, and
 * close clears it so the next try opens a new one.
 */
package com.jalrirex.protollib.service;

import com.jalrirex.protollib.protobuf.AngmarCommon;
import com.jalrirex.protollib.util.LogUtils;
import com.jalrirex.protollib.util.MATool;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends analytics messages to the log server at MATool.SERVER_IP:SERVER_PORT over one kept TCP
 * connection, each message length-delimited (writeDelimitedTo). The sending runs in order on one
 * background thread; it connects again when the address changed or the connection failed.
 */
public class CdtvSocketService {
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static CdtvSocketService service;

	/**
	 * A daemon thread, so pending sends never keep the process alive.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "CdtvSocketService");
			t.setDaemon(true);
			return t;
		}
	});
	// used only on the executor thread
	private Socket socket;
	private OutputStream out;
	private String host;
	private int port;

	/**
	 * Synchronized, so concurrent first calls share one instance and one executor.
	 */
	public static synchronized CdtvSocketService getService() {
		if (service == null) {
			service = new CdtvSocketService();
		}
		return service;
	}

	/**
	 * Queues the message for sending and returns at once; failures are logged, and a message
	 * whose write fails is tried once more on a new connection.
	 */
	public void sendMessage(final AngmarCommon.angmar_common message) {
		// The address is read when the message is queued. A later change to MATool.SERVER_IP
		// affects only messages queued after that change.
		final String ip = MATool.SERVER_IP;
		final int serverPort = MATool.SERVER_PORT;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// A broken connection may show only when a write fails. The first failure
				// therefore closes the socket, and the second try reconnects; after two failures
				// the message is not sent.
				for (int attempt = 1; attempt <= 2; attempt++) {
					try {
						connect(ip, serverPort);
						message.writeDelimitedTo(out);
						out.flush();
						return;
					} catch (Exception e) {
						LogUtils.e("log server " + ip + ":" + serverPort + " send failed (try " + attempt + "): " + e);
						close();
					}
				}
			}
		});
	}

	/** Opens the connection unless one to ip:port is already open. */
	private void connect(String ip, int serverPort) throws IOException {
		// isClosed turns true only after a local close, so this check cannot see that the server
		// has hung up.
		if (socket != null && !socket.isClosed() && ip.equals(host) && serverPort == port) {
			return;
		}
		close();
		Socket s = new Socket();
		s.connect(new InetSocketAddress(ip, serverPort), CONNECT_TIMEOUT);
		socket = s;
		out = s.getOutputStream();
		host = ip;
		port = serverPort;
	}

	private void close() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException ignored) {
				// already broken
			}
		}
		socket = null;
		out = null;
	}
}
