/*
 * Serves as the Application for Robolectric runs; the stub lives in a static field, so Application
 * instances created later in the same JVM reuse the same servers and ports.
 */
package com.renvifen.maomaoyan;

import com.jalrirex.protollib.util.MATool;
import com.renvifen.maomaoyan.base.CustomApplication;
import com.renvifen.maomaoyan.base.ServerConfig;

import stubserver.StubServer;

/**
 * The app as tests and the start command run it: the stub servers start once on free loopback ports, and the
 * log server and FTP settings point at them before the app starts its analytics.
 */
public class TestApp extends CustomApplication {
	public static StubServer stub;

	@Override
	public void onCreate() {
		try {
			// Only the first onCreate in the JVM starts the servers; later ones find the static
			// field set.
			if (stub == null) {
				stub = new StubServer();
				stub.start(0, 0, 0);
			}
		} catch (Exception e) {
			// A stub that cannot start fails the Application's creation, and with it every test
			// that uses it.
			throw new IllegalStateException(e);
		}
		MATool.SERVER_IP = "127.0.0.1";
		MATool.SERVER_PORT = stub.getLogPort();
		ServerConfig.FTP_IP = "127.0.0.1";
		ServerConfig.FTP_PORT = stub.getFtpPort();
		super.onCreate();
	}
}
