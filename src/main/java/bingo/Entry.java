package bingo;

/**
 * A page of the round's data (CardSpec.pages): its name key, and its value, the pattern of
 * the pattern set its cards play. Its index is its place among the pages.
 */
public class Entry {
    public neat.Key name = null;
    public int value;

    int index;

    public int getIndex() {
        return index;
    }
}
