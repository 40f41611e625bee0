package it.sauronsoftware.ftp4j;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for ftp4j's FTPClient, handing on to commons-net. As with ftp4j's defaults the data
 * connection is passive; transfers are always binary. A refused command throws an IOException with
 * the server's reply.
 */
public class FTPClient {
    private final org.apache.commons.net.ftp.FTPClient client = new org.apache.commons.net.ftp.FTPClient();
    private volatile OutputStream transfer;
    private volatile boolean aborted;

    /**
     * Returns nothing, whereas ftp4j's connect returns the server's welcome lines.
     */
    public void connect(String host, int port) throws IOException {
        client.connect(host, port);
        if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
            String reply = client.getReplyString();
            client.disconnect();
            throw new IOException(reply);
        }
        client.enterLocalPassiveMode();
    }

    public void login(String username, String password) throws IOException {
        check(client.login(username, password));
        check(client.setFileType(FTP.BINARY_FILE_TYPE));
    }

    public void createDirectory(String directoryName) throws IOException {
        check(client.makeDirectory(directoryName));
    }

    public void changeDirectory(String path) throws IOException {
        check(client.changeWorkingDirectory(path));
    }

    /** The entries the server lists for a file or directory; empty when nothing matches. */
    public FTPFile[] list(String fileSpec) throws IOException {
        org.apache.commons.net.ftp.FTPFile[] files = client.listFiles(fileSpec);
        FTPFile[] result = new FTPFile[files.length];
        for (int i = 0; i < files.length; i++) {
            result[i] = new FTPFile(files[i]);
        }
        return result;
    }

    /**
     * Stores the stream as fileName; restartAt &gt; 0 resumes the remote file there (REST), and the
     * first streamOffset bytes of the stream are skipped.
     */
    public void upload(String fileName, InputStream inputStream, long restartAt, long streamOffset,
                       FTPDataTransferListener listener) throws IOException {
        skip(inputStream, streamOffset);
        client.setRestartOffset(restartAt);
        transfer(client.storeFileStream(fileName), inputStream, listener);
    }

    /** Appends the stream, without its first streamOffset bytes, to the remote file (APPE). */
    public void append(String fileName, InputStream inputStream, long streamOffset,
                       FTPDataTransferListener listener) throws IOException {
        skip(inputStream, streamOffset);
        transfer(client.appendFileStream(fileName), inputStream, listener);
    }

    /**
     * Stops the running upload from another thread by closing its data connection; the upload then
     * throws. ABOR is not sent, since the control connection belongs to the uploading thread.
     */
    public void abortCurrentDataTransfer(boolean sendAborCommand) {
        aborted = true;
        OutputStream out = transfer;
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void disconnect(boolean sendQuitCommand) throws IOException {
        try {
            if (sendQuitCommand) {
                client.logout();
            }
        } finally {
            client.disconnect();
        }
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    private void transfer(OutputStream out, InputStream in, FTPDataTransferListener listener)
            throws IOException {
        if (out == null) {
            throw new IOException(client.getReplyString());
        }
        aborted = false;
        transfer = out;
        if (listener != null) {
            listener.started();
        }
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                if (listener != null) {
                    listener.transferred(n);
                }
            }
            out.close();
            check(client.completePendingCommand());
        } catch (IOException e) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
            if (listener != null) {
                if (aborted) {
                    listener.aborted();
                } else {
                    listener.failed();
                }
            }
            // An abort gives a plain IOException here, where ftp4j throws FTPAbortedException;
            // other transfer failures also stay IOExceptions instead of ftp4j's
            // FTPDataTransferException.
            throw aborted ? new IOException("Transfer aborted", e) : e;
        } finally {
            transfer = null;
        }
        if (listener != null) {
            listener.completed();
        }
    }

    private static void skip(InputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            if (skipped <= 0) {
                if (in.read() == -1) {
                    throw new IOException("Stream ends before offset");
                }
                skipped = 1;
            }
            count -= skipped;
        }
    }

    private void check(boolean ok) throws IOException {
        if (!ok) {
            // A refused command is an IOException here; ftp4j throws FTPException, which carries
            // the reply code.
            throw new IOException(client.getReplyString().trim());
        }
    }
}
