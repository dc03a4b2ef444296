package bingo;

/** The default data of a PooledEntry (the type of PooledEntry._default). */
public class EntryData {
}
