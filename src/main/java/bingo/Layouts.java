package bingo;

/** The behaviours that the game's screen data name through getLayout(). */
public class Layouts {
    /** The behaviour of a BingoScreenData: a BingoScreen, which takes it as its content. */
    public static app.Layout bingoScreen() {
        return BingoScreen.obtain();
    }
}
