package neat.system;

/** A text asset of the game's data: its name and its lines. */
public class Asset {
    public neat.ResourceKey name;
    public String[] lines;

    /** Reads the blob's text into lines; the blob is let go. */
    public static Asset of(neat.ResourceKey key, ByteBlob blob) {
        Asset asset = new Asset();
        asset.name = key.copy();
        asset.lines = new String(blob.getBytes(), 0, blob.length()).split("\r?\n");
        blob.release();
        return asset;
    }
}
