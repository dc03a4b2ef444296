package bingo;

/** The behaviours that the game's screen data name through getLayout(). */
public class Layouts {
    /** The behaviour of a BingoScreen2: a BingoScreen, which takes it as its content. */
    public static app.Layout bingoScreen2() {
        return BingoScreen.obtain();
    }
}
