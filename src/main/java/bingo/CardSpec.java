package bingo;

import app.jobs.ImageSource;
import neat.ImageRef;
import neat.Text;

/**
 * The data of the bingo round: the design of its cards (what BingoCard.SetCard reads), its
 * pages and patterns, and how the round plays (balls, calls, cards, scores). It names the
 * round, Stage, as its behaviour.
 */
public class CardSpec extends app.Component {
    // The round.

    /** The round's name key, and its pages (bingo.Entry: name key, pattern). */
    public neat.Key name = null;
    public neat.ObjectList pages = null;
    /** The balls, 1..ballCount, and the time between two calls, in ms. */
    public int ballCount = 75;
    public int callInterval = 2000;
    public Text callSound = null;
    /** The row of called balls: its font, where the newest shows, the step to the next, how many show. */
    public ImageSource callFont = null;
    public int callX;
    public int callY;
    public int callStepX;
    public int callSlots = 5;
    /** The cards: how many, the SetCard mode, where the first is and the step to the next. */
    public int cardCount = 1;
    public int cardMode = 1;
    public int cardX;
    public int cardY;
    public int cardStepX;
    public int cardStepY;
    /** The score: its font and place, the pop-ups' font and time, the miss penalty. */
    public ImageSource scoreFont = null;
    public int scoreX;
    public int scoreY;
    public ImageSource popupFont = null;
    public int popupTime = 1000;
    public int missPenalty;
    /** The multiplier grows by one every streakStep hits in a row (0: never), up to maxMultiplier. */
    public int streakStep;
    public int maxMultiplier = 1;
    /** Special calls (bingo.CallInfo: type, bonus, every); bonus items last bonusTime ms. */
    public neat.ObjectList specials = null;
    public int bonusTime = 5000;
    public ImageRef bonusImage = null;
    /** The art of the effects by number (1 is the first), and how long one plays, in ms. */
    public neat.ObjectList effects = null;
    public int effectTime = 500;
    /** The paths of the pages (direction texts), where they start, and their layout settings. */
    public neat.TextArray paths = null;
    public int pathX;
    public int pathY;
    public int pathStart;
    public int pathLead;
    public int pathTrail;
    public int pathScale;
    /** The dialog page the board shows the round's figures on when a round ends; none if null. */
    public app.Page resultsPage = null;

    // The card.

    public ImageRef bookBackground = null;
    public Text bookSkin = null;
    public ImageRef background = null;
    public Text skin = null;
    public int width;
    public int height;

    public ImageSource cellTemplate = null;
    public int gridX;
    public int gridY;
    public int hitWidth;
    public int hitHeight;
    public int stepX;
    public int stepY;
    public int numberOffsetX;
    public int numberOffsetY;
    public Text numberPrefix = null;
    public Text hitSound = null;
    public Text missSound = null;
    public Text freeCells = null;

    public int hitPoints;
    public int bonusPoints;
    public int effectX;
    public int effectY;

    public int linePoints;
    public int lineEffect;
    public Text lineLabel = null;
    public Text lineSound = null;
    public int doubleLinePoints;
    public int doubleLineEffect;
    public Text doubleLineLabel = null;
    public Text doubleLineSound = null;
    public int tripleLinePoints;
    public int tripleLineEffect;
    public Text tripleLineLabel = null;
    public Text tripleLineSound = null;
    public int quadLinePoints;
    public int quadLineEffect;
    public Text quadLineLabel = null;
    public Text quadLineSound = null;
    public int patternPoints;
    public int patternEffect;
    public Text patternLabel = null;
    public Text patternSound = null;

    public int extraSetting;
    public int extraSetting2;
    public Text extraLabel = null;
    public Text extraLabel2 = null;

    public Text multiplierPrefix = null;
    public Text labelType1 = null;
    public Text labelType2 = null;
    public Text labelType4 = null;
    public Text labelType5 = null;
    public Text labelType6 = null;
    public Text labelType7 = null;
    public Text labelType8 = null;

    public ImageRef markerB = null;
    public ImageRef markerI = null;
    public ImageRef markerN = null;
    public ImageRef markerG = null;
    public ImageRef markerO = null;
    public int markerOffsetX;
    public int markerOffsetY;
    public PatternSet patternSet = null;

    public ImageRef hoverImage = null;
    public int hoverX;
    public int hoverY;
    public int hoverWidthB;
    public int hoverWidthI;
    public int hoverWidthN;
    public int hoverWidthG;
    public int hoverWidthO;

    public ImageRef flashImage = null;
    public int flashX;
    public int flashY;
    public int flashWidthB;
    public int flashWidthI;
    public int flashWidthN;
    public int flashWidthG;
    public int flashWidthO;
    public Text flashScript = null;

    public ImageRef sweepImage = null;
    public int sweepX;
    public int sweepY;
    public int sweepCellWidth;

    /** The round that plays this data. */
    public app.Screen getScreen() {
        return Stage.obtain();
    }

    /**
     * The winning patterns of the cards: texts of a kind digit (0 to 2 a line, 3 a pattern)
     * then column-letter/row-digit pairs.
     */
    public static class PatternSet {
        public neat.TextArray patterns = null;

        /** A copy of the patterns for a card, which releases it. */
        public neat.Resource load() {
            neat.TextArray copy = new neat.TextArray();
            for (int i = 0; patterns != null && i < patterns.size(); i++) {
                copy.texts.add(patterns.get(i).copy());
            }
            return copy;
        }
    }
}
