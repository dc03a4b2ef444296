package bingo;

/** Save data held by a SaveDataHolder (the type of its static fields). */
public class SaveData {
}
