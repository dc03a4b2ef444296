package neat.system;

import java.util.HashSet;

/** The bytes of a loaded resource. Every blob not yet released is kept, so releaseAll() frees them all. */
public class ByteBlob {
    private static final HashSet<ByteBlob> live = new HashSet<ByteBlob>();

    private byte[] bytes;
    private int length;

    /** A blob of len bytes of data from off. */
    public static ByteBlob wrap(byte[] data, int off, int len) {
        ByteBlob blob = new ByteBlob();
        blob.bytes = off == 0 ? data : java.util.Arrays.copyOfRange(data, off, off + len);
        blob.length = len;
        synchronized (live) {
            live.add(blob);
        }
        return blob;
    }

    /** The bytes, from index 0 to length(); null once released. */
    public byte[] getBytes() {
        return bytes;
    }

    public int length() {
        return length;
    }

    public void release() {
        bytes = null;
        length = 0;
        synchronized (live) {
            live.remove(this);
        }
    }

    /** Releases every blob not yet released. */
    public static void releaseAll() {
        ByteBlob[] all;
        synchronized (live) {
            all = live.toArray(new ByteBlob[0]);
        }
        for (ByteBlob blob : all) {
            blob.release();
        }
    }
}
