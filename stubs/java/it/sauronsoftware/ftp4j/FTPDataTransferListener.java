package it.sauronsoftware.ftp4j;

/**
 * Stand-in for ftp4j's FTPDataTransferListener: told about one data transfer of FTPClient.
 */
public interface FTPDataTransferListener {
    void started();

    /** @param length the bytes sent since the last call */
    void transferred(int length);

    void completed();

    void aborted();

    void failed();
}
