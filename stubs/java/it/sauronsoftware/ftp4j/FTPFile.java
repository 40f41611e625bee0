package it.sauronsoftware.ftp4j;

/**
 * Stand-in for ftp4j's FTPFile: one entry of FTPClient.list, read from a commons-net listing.
 */
public class FTPFile {
    /** Same values as ftp4j (and commons-net). */
    public static final int TYPE_FILE = 0;
    public static final int TYPE_DIRECTORY = 1;
    public static final int TYPE_LINK = 2;

    private final org.apache.commons.net.ftp.FTPFile file;

    FTPFile(org.apache.commons.net.ftp.FTPFile file) {
        this.file = file;
    }

    public String getName() {
        return file.getName();
    }

    public long getSize() {
        return file.getSize();
    }

    public int getType() {
        // Passes commons-net's type through unchanged, so an entry that commons-net cannot
        // classify gives its UNKNOWN_TYPE value 3, for which ftp4j's FTPFile has no constant.
        return file.getType();
    }
}
