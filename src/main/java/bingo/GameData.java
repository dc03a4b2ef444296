package bingo;

import neat.Key;
import neat.Keys;

/**
 * The running game as a tracker reads it: the round (Stage) of the entity, its time and its
 * entries (the pages of the round's data), and the entity's board.
 */
public class GameData {
    private final GameEntity owner;

    public GameData(GameEntity owner) {
        this.owner = owner;
    }

    public Stage getStage() {
        return owner.getPart(Stage.class);
    }

    public Board getBoard() {
        return owner.getBoard();
    }

    /** The time the game has been played, in ms. */
    public int getTime() {
        Stage stage = getStage();
        return stage == null ? 0 : stage.getTime();
    }

    /** The entry (page) of the round being played; null between rounds. */
    public Entry getCurrentEntry() {
        Stage stage = getStage();
        return stage == null ? null : stage.getCurrentEntry();
    }

    /** A copy of the name key of the entry; null if it has none. */
    public Key getEntryKey(int index) {
        Stage stage = getStage();
        Entry entry = stage == null ? null : stage.getEntry(index);
        return entry == null || entry.name == null ? null : entry.name.copy();
    }

    public int getEntryValue(int index) {
        Stage stage = getStage();
        Entry entry = stage == null ? null : stage.getEntry(index);
        return entry == null ? 0 : entry.value;
    }

    /** The key that stands for a number. */
    public Key getKey(int value) {
        return Keys.fromInt(value);
    }
}
