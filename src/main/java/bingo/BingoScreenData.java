/*
 * Holds the state of the bingo screen: a long set of sprite and image fields, three counters, and
 * the dialog pages, variable names, button names and action values that BingoScreen uses.
 * Instances come from one class-wide ObjectPool built in the static initializer. obtain and
 * newShadow take an instance from that pool, and recycle puts one back. reset restores the
 * counters after the superclass reset: pickCount to 10, drawCount and selectedIndex to 0. dispose
 * releases each non-null sprite or image field from headerSprite through scoreImage3, nulls it,
 * and then calls the superclass dispose.
 */
package bingo;

import app.DialogSpec;
import app.Layout;
import app.Screen;
import neat.ImageSprite;
import neat.PooledObject;
import neat.Sprite;
import neat.Text;
import neat.system.ObjectPool;

/**
 * Extends Screen, so reset and dispose both call the superclass version: reset calls it first and
 * dispose calls it last.
 */
public class BingoScreenData extends Screen {

    /**
     * Shared by all instances and assigned only in the static initializer at the end of the class.
     * recycle, obtain and newShadow all go through it, and class initialization finishes before
     * any of them can run, so they always find it set.
     */
    private static ObjectPool pool;
    /**
     * Each sprite or image field in this block is typed Sprite or ImageSprite and starts null.
     * dispose releases a field only when it is non-null and then nulls it, so a second dispose
     * releases nothing twice.
     */
    public Sprite headerSprite;
    /**
     * cardSprite1 to cardSprite5 are five separate fields, not an array. Adding a sixth means a
     * new field, a null in the constructor and its own release block in dispose.
     */
    public ImageSprite cardSprite1;
    public ImageSprite cardSprite2;
    public ImageSprite cardSprite3;
    public ImageSprite cardSprite4;
    public ImageSprite cardSprite5;
    public Sprite footerSprite;
    /**
     * There are six panel images, each handled separately in the constructor and in dispose, like
     * the card images.
     */
    public ImageSprite panelSprite1;
    public ImageSprite panelSprite2;
    public ImageSprite panelSprite3;
    public ImageSprite panelSprite4;
    public ImageSprite panelSprite5;
    public ImageSprite panelSprite6;
    /**
     * ballSprite comes with eighteen ballImage fields below it, and dispose gives each of them its
     * own release block.
     */
    public Sprite ballSprite;
    public ImageSprite ballImage1;
    public ImageSprite ballImage2;
    public ImageSprite ballImage3;
    public ImageSprite ballImage4;
    public ImageSprite ballImage5;
    public ImageSprite ballImage6;
    public ImageSprite ballImage7;
    public ImageSprite ballImage8;
    public ImageSprite ballImage9;
    public ImageSprite ballImage10;
    public ImageSprite ballImage11;
    public ImageSprite ballImage12;
    public ImageSprite ballImage13;
    public ImageSprite ballImage14;
    public ImageSprite ballImage15;
    public ImageSprite ballImage16;
    public ImageSprite ballImage17;
    public ImageSprite ballImage18;
    /**
     * backgroundSprite stands alone, with no numbered images of its own.
     */
    public Sprite backgroundSprite;
    /**
     * boardSprite is followed by seven boardImage fields.
     */
    public Sprite boardSprite;
    public ImageSprite boardImage1;
    public ImageSprite boardImage2;
    public ImageSprite boardImage3;
    public ImageSprite boardImage4;
    public ImageSprite boardImage5;
    public ImageSprite boardImage6;
    public ImageSprite boardImage7;
    /**
     * numberSprite is followed by nine numberImage fields.
     */
    public Sprite numberSprite;
    public ImageSprite numberImage1;
    public ImageSprite numberImage2;
    public ImageSprite numberImage3;
    public ImageSprite numberImage4;
    public ImageSprite numberImage5;
    public ImageSprite numberImage6;
    public ImageSprite numberImage7;
    public ImageSprite numberImage8;
    public ImageSprite numberImage9;
    /**
     * buttonSprite is followed by five buttonImage fields.
     */
    public Sprite buttonSprite;
    public ImageSprite buttonImage1;
    public ImageSprite buttonImage2;
    public ImageSprite buttonImage3;
    public ImageSprite buttonImage4;
    public ImageSprite buttonImage5;
    /**
     * markerSprite is followed by seven markerImage fields.
     */
    public Sprite markerSprite;
    public ImageSprite markerImage1;
    public ImageSprite markerImage2;
    public ImageSprite markerImage3;
    public ImageSprite markerImage4;
    public ImageSprite markerImage5;
    public ImageSprite markerImage6;
    public ImageSprite markerImage7;
    public Sprite overlaySprite;
    /**
     * prizeSprite is followed by seven prizeImage fields.
     */
    public Sprite prizeSprite;
    public ImageSprite prizeImage1;
    public ImageSprite prizeImage2;
    public ImageSprite prizeImage3;
    public ImageSprite prizeImage4;
    public ImageSprite prizeImage5;
    public ImageSprite prizeImage6;
    public ImageSprite prizeImage7;
    /**
     * The constructor does not set this field, so a freshly built instance holds 0 until reset
     * sets it to 10. dispose leaves it as it is.
     */
    public int pickCount;
    /**
     * These three pick images have no Sprite field of their own in front of them, unlike most
     * groups here.
     */
    public ImageSprite pickImage1;
    public ImageSprite pickImage2;
    public ImageSprite pickImage3;
    /**
     * dialogSprite is followed by four dialogImage fields.
     */
    public Sprite dialogSprite;
    public ImageSprite dialogImage1;
    public ImageSprite dialogImage2;
    public ImageSprite dialogImage3;
    public ImageSprite dialogImage4;
    /**
     * menuSprite is followed by three menuImage fields.
     */
    public Sprite menuSprite;
    public ImageSprite menuImage1;
    public ImageSprite menuImage2;
    public ImageSprite menuImage3;
    public Sprite timerSprite;
    /**
     * scoreSprite is followed by three scoreImage fields. This is the last group that dispose
     * releases.
     */
    public Sprite scoreSprite;
    public ImageSprite scoreImage1;
    public ImageSprite scoreImage2;
    public ImageSprite scoreImage3;
    /**
     * reset sets this to 0, as it does selectedIndex. Neither the constructor nor dispose touches
     * either of these plain ints.
     */
    public int drawCount;
    public int selectedIndex;

    // The dialog pages BingoScreen shows: options, info (links) and exit, and the
    // page dialog it shows when the owner has no page (its layout is an app.Page).
    public DialogSpec optionsPage;
    /**
     * Like optionsPage, the fields infoPage, exitPage and fallbackPage start null, and no method
     * in this class assigns them. The constructor, reset and dispose all leave them untouched.
     */
    public DialogSpec infoPage;
    public DialogSpec exitPage;
    public Sprite fallbackPage;
    // The dialog variables BingoScreen sets and reads.
    public Text actionPanel;
    /**
     * The Text fields here and below also start null and are never assigned in this class, so
     * reading one before some other code sets it yields null.
     */
    public Text actionVariable;
    public Text optionsVariable;
    public Text soundVariable;
    public Text secondOptionVariable;
    public Text thirdOptionVariable;
    public Text fourthOptionVariable;
    public Text fifthOptionVariable;
    public Text infoIndexVariable;
    public Text infoFlagVariable;
    public Text indexVariable;
    public Text confirmVariable;
    public Text statusVariable;
    // The button variables.
    public Text okButton;
    public Text cancelButton;
    public Text closeButton;
    public Text linkButton;
    public Text secondLinkButton;
    public Text thirdLinkButton;
    // The values of the action variable.
    public Text applyAction;
    public Text linkAction;
    public Text ignoredAction;

    /**
     * Sets each sprite and image field to null, which Java already does for object fields, so the
     * body changes nothing observable. It does not call reset, so pickCount, drawCount and
     * selectedIndex stay 0 instead of taking reset's values.
     */
    public BingoScreenData() {
        headerSprite = null;
        cardSprite1 = null;
        cardSprite2 = null;
        cardSprite3 = null;
        cardSprite4 = null;
        cardSprite5 = null;
        footerSprite = null;
        panelSprite1 = null;
        panelSprite2 = null;
        panelSprite3 = null;
        panelSprite4 = null;
        panelSprite5 = null;
        panelSprite6 = null;
        ballSprite = null;
        ballImage1 = null;
        ballImage2 = null;
        ballImage3 = null;
        ballImage4 = null;
        ballImage5 = null;
        ballImage6 = null;
        ballImage7 = null;
        ballImage8 = null;
        ballImage9 = null;
        ballImage10 = null;
        ballImage11 = null;
        ballImage12 = null;
        ballImage13 = null;
        ballImage14 = null;
        ballImage15 = null;
        ballImage16 = null;
        ballImage17 = null;
        ballImage18 = null;
        backgroundSprite = null;
        boardSprite = null;
        boardImage1 = null;
        boardImage2 = null;
        boardImage3 = null;
        boardImage4 = null;
        boardImage5 = null;
        boardImage6 = null;
        boardImage7 = null;
        numberSprite = null;
        numberImage1 = null;
        numberImage2 = null;
        numberImage3 = null;
        numberImage4 = null;
        numberImage5 = null;
        numberImage6 = null;
        numberImage7 = null;
        numberImage8 = null;
        numberImage9 = null;
        buttonSprite = null;
        buttonImage1 = null;
        buttonImage2 = null;
        buttonImage3 = null;
        buttonImage4 = null;
        buttonImage5 = null;
        markerSprite = null;
        markerImage1 = null;
        markerImage2 = null;
        markerImage3 = null;
        markerImage4 = null;
        markerImage5 = null;
        markerImage6 = null;
        markerImage7 = null;
        overlaySprite = null;
        prizeSprite = null;
        prizeImage1 = null;
        prizeImage2 = null;
        prizeImage3 = null;
        prizeImage4 = null;
        prizeImage5 = null;
        prizeImage6 = null;
        prizeImage7 = null;
        pickImage1 = null;
        pickImage2 = null;
        pickImage3 = null;
        dialogSprite = null;
        dialogImage1 = null;
        dialogImage2 = null;
        dialogImage3 = null;
        dialogImage4 = null;
        menuSprite = null;
        menuImage1 = null;
        menuImage2 = null;
        menuImage3 = null;
        timerSprite = null;
        scoreSprite = null;
        scoreImage1 = null;
        scoreImage2 = null;
        scoreImage3 = null;
    }

    /**
     * Delegates to Layouts.bingoScreen() on every call and keeps nothing in this object.
     */
    public Layout getLayout() {
        return Layouts.bingoScreen();
    }

    /**
     * Returns this instance to the class-wide pool. It calls neither dispose nor reset, so it
     * releases no sprites by itself.
     */
    public void recycle() {
        pool.recycle(this);
    }

    /**
     * Draws from the same pool as obtain and differs only in the cast, here to PooledObject. An
     * object of another type would fail with ClassCastException at this line.
     */
    public static PooledObject newShadow() {
        return (PooledObject)pool.obtain();
    }

    /**
     * Casts what the shared pool hands out to BingoScreenData; the pool is built for this class in
     * the static initializer.
     */
    public static BingoScreenData obtain() {
        return (BingoScreenData)pool.obtain();
    }

    /**
     * Runs the superclass reset first, so its state is restored before these three counters are
     * set. The sprite fields are not touched here and keep their values until dispose.
     */
    public void reset() {
        super.reset();
        pickCount = 10;
        drawCount = 0;
        selectedIndex = 0;
    }

    /**
     * Releases and nulls the fields in this class first and only then calls super.dispose, so
     * these sprites are released before the superclass clean-up runs.
     */
    public void dispose() {
        if (headerSprite != null) {
            headerSprite.release();
            headerSprite = null;
        }
        if (cardSprite1 != null) {
            cardSprite1.release();
            cardSprite1 = null;
        }
        if (cardSprite2 != null) {
            cardSprite2.release();
            cardSprite2 = null;
        }
        if (cardSprite3 != null) {
            cardSprite3.release();
            cardSprite3 = null;
        }
        if (cardSprite4 != null) {
            cardSprite4.release();
            cardSprite4 = null;
        }
        if (cardSprite5 != null) {
            cardSprite5.release();
            cardSprite5 = null;
        }
        if (footerSprite != null) {
            footerSprite.release();
            footerSprite = null;
        }
        if (panelSprite1 != null) {
            panelSprite1.release();
            panelSprite1 = null;
        }
        if (panelSprite2 != null) {
            panelSprite2.release();
            panelSprite2 = null;
        }
        if (panelSprite3 != null) {
            panelSprite3.release();
            panelSprite3 = null;
        }
        if (panelSprite4 != null) {
            panelSprite4.release();
            panelSprite4 = null;
        }
        if (panelSprite5 != null) {
            panelSprite5.release();
            panelSprite5 = null;
        }
        if (panelSprite6 != null) {
            panelSprite6.release();
            panelSprite6 = null;
        }
        if (ballSprite != null) {
            ballSprite.release();
            ballSprite = null;
        }
        if (ballImage1 != null) {
            ballImage1.release();
            ballImage1 = null;
        }
        if (ballImage2 != null) {
            ballImage2.release();
            ballImage2 = null;
        }
        if (ballImage3 != null) {
            ballImage3.release();
            ballImage3 = null;
        }
        if (ballImage4 != null) {
            ballImage4.release();
            ballImage4 = null;
        }
        if (ballImage5 != null) {
            ballImage5.release();
            ballImage5 = null;
        }
        if (ballImage6 != null) {
            ballImage6.release();
            ballImage6 = null;
        }
        if (ballImage7 != null) {
            ballImage7.release();
            ballImage7 = null;
        }
        if (ballImage8 != null) {
            ballImage8.release();
            ballImage8 = null;
        }
        if (ballImage9 != null) {
            ballImage9.release();
            ballImage9 = null;
        }
        if (ballImage10 != null) {
            ballImage10.release();
            ballImage10 = null;
        }
        if (ballImage11 != null) {
            ballImage11.release();
            ballImage11 = null;
        }
        if (ballImage12 != null) {
            ballImage12.release();
            ballImage12 = null;
        }
        if (ballImage14 != null) {
            ballImage14.release();
            ballImage14 = null;
        }
        if (ballImage15 != null) {
            ballImage15.release();
            ballImage15 = null;
        }
        if (ballImage16 != null) {
            ballImage16.release();
            ballImage16 = null;
        }
        if (ballImage13 != null) {
            ballImage13.release();
            ballImage13 = null;
        }
        if (ballImage17 != null) {
            ballImage17.release();
            ballImage17 = null;
        }
        if (ballImage18 != null) {
            ballImage18.release();
            ballImage18 = null;
        }
        if (backgroundSprite != null) {
            backgroundSprite.release();
            backgroundSprite = null;
        }
        if (boardSprite != null) {
            boardSprite.release();
            boardSprite = null;
        }
        if (boardImage1 != null) {
            boardImage1.release();
            boardImage1 = null;
        }
        if (boardImage2 != null) {
            boardImage2.release();
            boardImage2 = null;
        }
        if (boardImage3 != null) {
            boardImage3.release();
            boardImage3 = null;
        }
        if (boardImage4 != null) {
            boardImage4.release();
            boardImage4 = null;
        }
        if (boardImage5 != null) {
            boardImage5.release();
            boardImage5 = null;
        }
        if (boardImage6 != null) {
            boardImage6.release();
            boardImage6 = null;
        }
        if (boardImage7 != null) {
            boardImage7.release();
            boardImage7 = null;
        }
        if (numberSprite != null) {
            numberSprite.release();
            numberSprite = null;
        }
        if (numberImage1 != null) {
            numberImage1.release();
            numberImage1 = null;
        }
        if (numberImage2 != null) {
            numberImage2.release();
            numberImage2 = null;
        }
        if (numberImage3 != null) {
            numberImage3.release();
            numberImage3 = null;
        }
        if (numberImage4 != null) {
            numberImage4.release();
            numberImage4 = null;
        }
        if (numberImage5 != null) {
            numberImage5.release();
            numberImage5 = null;
        }
        if (numberImage6 != null) {
            numberImage6.release();
            numberImage6 = null;
        }
        if (numberImage7 != null) {
            numberImage7.release();
            numberImage7 = null;
        }
        if (numberImage8 != null) {
            numberImage8.release();
            numberImage8 = null;
        }
        if (numberImage9 != null) {
            numberImage9.release();
            numberImage9 = null;
        }
        if (buttonSprite != null) {
            buttonSprite.release();
            buttonSprite = null;
        }
        if (buttonImage1 != null) {
            buttonImage1.release();
            buttonImage1 = null;
        }
        if (buttonImage2 != null) {
            buttonImage2.release();
            buttonImage2 = null;
        }
        if (buttonImage3 != null) {
            buttonImage3.release();
            buttonImage3 = null;
        }
        if (buttonImage4 != null) {
            buttonImage4.release();
            buttonImage4 = null;
        }
        if (buttonImage5 != null) {
            buttonImage5.release();
            buttonImage5 = null;
        }
        if (markerSprite != null) {
            markerSprite.release();
            markerSprite = null;
        }
        if (markerImage1 != null) {
            markerImage1.release();
            markerImage1 = null;
        }
        if (markerImage2 != null) {
            markerImage2.release();
            markerImage2 = null;
        }
        if (markerImage3 != null) {
            markerImage3.release();
            markerImage3 = null;
        }
        if (markerImage4 != null) {
            markerImage4.release();
            markerImage4 = null;
        }
        if (markerImage5 != null) {
            markerImage5.release();
            markerImage5 = null;
        }
        if (markerImage6 != null) {
            markerImage6.release();
            markerImage6 = null;
        }
        if (markerImage7 != null) {
            markerImage7.release();
            markerImage7 = null;
        }
        if (overlaySprite != null) {
            overlaySprite.release();
            overlaySprite = null;
        }
        if (prizeSprite != null) {
            prizeSprite.release();
            prizeSprite = null;
        }
        if (prizeImage3 != null) {
            prizeImage3.release();
            prizeImage3 = null;
        }
        if (prizeImage1 != null) {
            prizeImage1.release();
            prizeImage1 = null;
        }
        if (prizeImage2 != null) {
            prizeImage2.release();
            prizeImage2 = null;
        }
        if (prizeImage4 != null) {
            prizeImage4.release();
            prizeImage4 = null;
        }
        if (prizeImage5 != null) {
            prizeImage5.release();
            prizeImage5 = null;
        }
        if (prizeImage6 != null) {
            prizeImage6.release();
            prizeImage6 = null;
        }
        if (prizeImage7 != null) {
            prizeImage7.release();
            prizeImage7 = null;
        }
        if (pickImage1 != null) {
            pickImage1.release();
            pickImage1 = null;
        }
        if (pickImage2 != null) {
            pickImage2.release();
            pickImage2 = null;
        }
        if (pickImage3 != null) {
            pickImage3.release();
            pickImage3 = null;
        }
        if (dialogSprite != null) {
            dialogSprite.release();
            dialogSprite = null;
        }
        if (dialogImage1 != null) {
            dialogImage1.release();
            dialogImage1 = null;
        }
        if (dialogImage2 != null) {
            dialogImage2.release();
            dialogImage2 = null;
        }
        if (dialogImage3 != null) {
            dialogImage3.release();
            dialogImage3 = null;
        }
        if (dialogImage4 != null) {
            dialogImage4.release();
            dialogImage4 = null;
        }
        if (menuSprite != null) {
            menuSprite.release();
            menuSprite = null;
        }
        if (menuImage1 != null) {
            menuImage1.release();
            menuImage1 = null;
        }
        if (menuImage2 != null) {
            menuImage2.release();
            menuImage2 = null;
        }
        if (menuImage3 != null) {
            menuImage3.release();
            menuImage3 = null;
        }
        if (timerSprite != null) {
            timerSprite.release();
            timerSprite = null;
        }
        if (scoreSprite != null) {
            scoreSprite.release();
            scoreSprite = null;
        }
        if (scoreImage1 != null) {
            scoreImage1.release();
            scoreImage1 = null;
        }
        if (scoreImage2 != null) {
            scoreImage2.release();
            scoreImage2 = null;
        }
        if (scoreImage3 != null) {
            scoreImage3.release();
            scoreImage3 = null;
        }
        // This call stays last. Moving it up would run the superclass clean-up while this object
        // still holds its sprites.
        super.dispose();
    }

    /**
     * Holds the class the pool is built for. It has no initializer, so it is still null when the
     * static initializer reaches the pool line and is set there to BingoScreenData.class.
     */
    private static Class shadowClass;
    /**
     * Receives the interned result of the character loop in the static initializer.
     */
    private static String className;

    /**
     * Turns the checked ClassNotFoundException from Class.forName into a NoClassDefFoundError,
     * which is an Error, so callers need no throws clause. Only the message is carried over, not
     * the exception as cause.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static {
        // XOR-decode the shadow class name; an empty name is left as it is
        char[] chars = "".toCharArray();
        // Position in the character array, which also picks the key through i % 5. Positions 0, 5
        // and 10 share one key, and positions 1, 6 and 11 share another.
        int i = 0;
        // A do-while runs its body before its first test, so this check is needed. Without it, an
        // array with no characters would fail on chars[0] with ArrayIndexOutOfBoundsException.
        if (chars.length > 0)
        do {
            int key;
            // The five keys repeat in a cycle. For example, i = 7 gives 7 % 5 = 2 and takes the
            // key of case 2.
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 12;
                    break;
            }
            // XOR with the same key is its own inverse, so running this loop twice over the same
            // array gives back the starting characters.
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        // intern returns the JVM's canonical String for this content, so equal results are the
        // same object.
        className = new String(chars).intern();
        // shadowClass is null here, so the conditional stores BingoScreenData.class in it and the
        // pool is built for that class. The pool field is set only once, when the class
        // initializes.
        pool = new ObjectPool(shadowClass == null ?
            (shadowClass = BingoScreenData.class) : shadowClass);
    }
}
