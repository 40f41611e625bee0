/*
 * Runs FtpDispacther with Ftp4jUploadHandler end to end against the stub FTP server on 127.0.0.1.
 * The tests judge only the listener callbacks and the bytes that land under the stub's FTP root.
 * upload() builds the request, runs the task and polls isFinished, so synchronous and background
 * modes are checked the same way. The cases are a fresh upload, resuming a partial remote file,
 * refusing a complete one, a missing local file, and a closed port that uses up three retries.
 */
package com.quasania.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.renvifen.maomaoyan.AppTest;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;

import stubserver.StubServer;

/** FtpDispacther running Ftp4jUploadHandler against the stub's FTP server. */
public class FtpUploadTest extends AppTest {

	/** Records the callbacks in order, e.g. [start, progress 0, …, success, finish]. */
	static class Events extends FtpResponseListener {
		/**
		 * Callback names in arrival order; progress is left out so the expected lists do not
		 * depend on chunk sizes.
		 */
		final List<String> seen = new ArrayList<>();
		Throwable failure;
		/**
		 * Stays -1 until the first onProgress; that first value shows the offset where the
		 * transfer began.
		 */
		int firstProgress = -1;

		@Override public void onStart() { seen.add("start"); }
		@Override public void onSuccess() { seen.add("success"); }
		@Override public void onFailure(Throwable error) { failure = error; seen.add("failure"); }
		@Override public void onRetry(int retryNo) { seen.add("retry " + retryNo); }
		@Override public void onFinish() { seen.add("finish"); }
		@Override public void onProgress(int progress, int size, int state) {
			// Only the first progress value is kept.
			if (firstProgress < 0) firstProgress = progress;
		}
	}

	static Events upload(int port, String local, String remote, boolean sync) throws Exception {
		Events events = new Events();
		FtpDispacther task = new FtpDispacther(new Ftp4jUploadHandler(
				new FtpRequest("127.0.0.1", port, StubServer.FTP_USER, StubServer.FTP_PASSWORD, local, remote), events));
		// True runs the transfer on the calling thread; false lets it retry in the background.
		task.setUseSynchronousMode(sync);
		// The polling loop below waits for the end in either mode. It has no timeout, so a task
		// that never finishes hangs the test.
		task.run();
		while (!task.isFinished()) Thread.sleep(20);
		return events;
	}

	static File localFile(byte[] data) throws Exception {
		File f = File.createTempFile("ftp-local", ".bin");
		Files.write(f.toPath(), data);
		return f;
	}

	static byte[] data(int size) {
		byte[] b = new byte[size];
		// Seeding Random with the size makes the content repeat exactly, e.g. data(100_000) is the
		// same array every run.
		new Random(size).nextBytes(b);
		return b;
	}

	@Test
	public void uploadPutsTheFileThereByteForByte() throws Exception {
		byte[] data = data(200_000);
		// nanoTime gives each run its own remote folder, so nothing from an earlier run is there.
		String remote = "/uploads/ftptest/" + System.nanoTime() + "/a.bin";
		Events events = upload(stub().getFtpPort(), localFile(data).getPath(), remote, true);
		assertEquals(Arrays.asList("start", "success", "finish"), events.seen);
		assertArrayEquals(data, Files.readAllBytes(new File(stub().getFtpRoot(), remote).toPath()));
	}

	@Test
	public void aHalfUploadedFileIsResumedAndAWholeOneSkipped() throws Exception {
		byte[] data = data(100_000);
		String remote = "/uploads/ftptest/" + System.nanoTime() + "/b.bin";
		File there = new File(stub().getFtpRoot(), remote);
		there.getParentFile().mkdirs();
		// The first 40 000 of 100 000 bytes are already on the server, as after a broken transfer.
		Files.write(there.toPath(), Arrays.copyOf(data, 40_000));
		String local = localFile(data).getPath();

		Events events = upload(stub().getFtpPort(), local, remote, true);
		assertEquals(Arrays.asList("start", "success", "finish"), events.seen);
		// Progress opens at 40 000, which shows that the upload appended the remaining 60 000
		// bytes instead of starting over.
		assertEquals("progress starts at the remote size", 40_000, events.firstProgress);
		assertArrayEquals(data, Files.readAllBytes(there.toPath()));

		events = upload(stub().getFtpPort(), local, remote, true);
		// A second upload of the now complete file ends in failure with a message, and the remote
		// bytes stay the same.
		assertEquals(Arrays.asList("start", "failure", "finish"), events.seen);
		assertEquals("RemoteFile exists.", events.failure.getMessage());
		assertArrayEquals(data, Files.readAllBytes(there.toPath()));
	}

	@Test
	public void aMissingLocalFileFailsThroughTheListener() throws Exception {
		// The failure arrives through the listener, with start and finish still reported.
		Events events = upload(stub().getFtpPort(), "/no/such/file.bin", "/uploads/ftptest/c.bin", true);
		assertEquals(Arrays.asList("start", "failure", "finish"), events.seen);
		assertEquals("LocalFile not found.", events.failure.getMessage());
	}

	@Test
	public void anUnreachableServerIsRetriedInTheBackgroundThenFails() throws Exception {
		int closed;
		// Binds an ephemeral port and closes it at once, which leaves a port with nothing
		// listening.
		try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		Events events = upload(closed, localFile(data(10)).getPath(), "/uploads/ftptest/d.bin", false);
		// Each failed connection is reported as a numbered retry; after the third, failure and
		// finish follow.
		assertEquals(Arrays.asList("start", "retry 1", "retry 2", "retry 3", "failure", "finish"), events.seen);
	}
}
