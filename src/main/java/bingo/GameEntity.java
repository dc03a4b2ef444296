package bingo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import app.Page;
import app.jobs.GameModule;
import neat.ResourceKey;
import neat.Value;
import neat.Values;
import neat.system.AppletResourceLoader;
import neat.system.KeyEvent;
import neat.system.Service;
import neat.system.graphics.renderer.Clip;
import neat.system.graphics.renderer.RenderHandle;
import zylom.ZylomDataGather;

/**
 * The entity of the running game: it holds all the game's parts (the dialog board and the
 * screens with their data, the round, the tally, the effects) and serves the components
 * that reach it through getOwner(): the board, the player's options (kept between starts),
 * the page (stage) the player chose, sounds, and the end of the game.
 */
public class GameEntity extends core.Entity implements EffectOwner {
    /** The system property that names the file the options are kept in. */
    public static final String SETTINGS_PROPERTY = "bingo.settings";
    /** The keys that open the options, the links and the page dialog. */
    public static final int OPTIONS_KEY = java.awt.event.KeyEvent.VK_O;
    public static final int LINKS_KEY = java.awt.event.KeyEvent.VK_L;
    public static final int PAGE_KEY = java.awt.event.KeyEvent.VK_P;

    private GameModule engine;
    private int selectedPage;
    private int currentFrame;
    private boolean returning;

    /** Mounts the parts, reads the kept options back and enters the board (loading its fonts). */
    public void mount(GameModule engine) {
        this.engine = engine;
        if (getPart(ScreenState.class) == null) {
            addPart(new ScreenState());
        }
        loadSettings();
        super.mount(engine);
        Board board = getBoard();
        if (board != null) {
            board.onEnter();
        }
        addPart(new ScreenKeys());
    }

    public Board getBoard() {
        return getPart(Board.class);
    }

    public void showBoard() {
        Board board = getBoard();
        if (board != null) {
            board.show();
        }
    }

    public void hideBoard() {
        Board board = getBoard();
        if (board != null) {
            board.hide();
        }
    }

    /** The node the board activates when it shows: the entity's SceneNode, made if it has none. */
    public SceneNode getActiveNode() {
        SceneNode node = getPart(SceneNode.class);
        if (node == null) {
            node = SceneNode.getInstance();
            addPart(node);
            node.mount(this, engine);
        }
        return node;
    }

    /** Repaints the game after the board changed. */
    public void refresh() {
        engine.getRoot().invalidate();
    }

    /** Whether the game is on its way out (exit() was called). */
    public boolean isReturning() {
        return returning;
    }

    /** Plays the sound unless the player turned sound off. */
    public void playSound(neat.Resource sound) {
        if (sound == null || !getScreenState().soundOn) {
            return;
        }
        AppletResourceLoader loader = (AppletResourceLoader) engine.getService(AppletResourceLoader.poolClassToken);
        RenderHandle clip = loader.loadAudioClip(ResourceKey.of(sound.name.toString()));
        if (clip instanceof Clip) {
            ((Clip) clip).play();
        }
    }

    public Target currentTarget() {
        return getPart(Target.class);
    }

    public void setCurrentFrame(int id) {
        currentFrame = id;
    }

    // The options.

    public ScreenState getScreenState() {
        return getPart(ScreenState.class);
    }

    /** Keeps the options where the next start reads them back. */
    public void saveSettings() {
        ScreenState state = getScreenState();
        Properties kept = new Properties();
        kept.setProperty("soundOn", String.valueOf(state.soundOn));
        kept.setProperty("secondOption", String.valueOf(state.secondOption));
        kept.setProperty("thirdOption", String.valueOf(state.thirdOption));
        kept.setProperty("fourthOption", String.valueOf(state.fourthOption));
        kept.setProperty("fifthOption", String.valueOf(state.fifthOption));
        try (OutputStream out = new FileOutputStream(settingsFile())) {
            kept.store(out, null);
        } catch (IOException e) {
            System.err.println("cannot keep the options: " + e);
        }
    }

    /** Reads the kept options into the screen state and tells the helper whether sound is off. */
    private void loadSettings() {
        ScreenState state = getScreenState();
        File file = settingsFile();
        if (file.isFile()) {
            Properties kept = new Properties();
            try (InputStream in = new FileInputStream(file)) {
                kept.load(in);
            } catch (IOException e) {
                System.err.println("cannot read the options: " + e);
            }
            state.soundOn = Boolean.parseBoolean(kept.getProperty("soundOn", String.valueOf(state.soundOn)));
            state.secondOption = Boolean.parseBoolean(kept.getProperty("secondOption", String.valueOf(state.secondOption)));
            state.thirdOption = Boolean.parseBoolean(kept.getProperty("thirdOption", String.valueOf(state.thirdOption)));
            state.fourthOption = Boolean.parseBoolean(kept.getProperty("fourthOption", String.valueOf(state.fourthOption)));
            state.fifthOption = Boolean.parseBoolean(kept.getProperty("fifthOption", String.valueOf(state.fifthOption)));
        }
        ZylomDataGather.GetHelper().setMuted(!state.soundOn);
    }

    /** The options file: the SETTINGS_PROPERTY's, else one in the user's home. */
    private static File settingsFile() {
        String path = System.getProperty(SETTINGS_PROPERTY);
        return path != null ? new File(path) : new File(System.getProperty("user.home"), ".bingo-options");
    }

    /** Called before a target opens in the browser, which may end the game: keeps the options. */
    public void prepareLaunch() {
        saveSettings();
    }

    // The pages (stages) the player chooses from.

    /**
     * The page dialog to show next. The entity keeps no pages of its own (nothing in the
     * game queues one), so the screen shows its data's page dialog.
     */
    public Page getNextPage() {
        return null;
    }

    /** The queued page dialog; none, as for getNextPage(). */
    public Page getQueuedPage() {
        return null;
    }

    /** Whether the page dialog is offered: there is more than one page to choose from. */
    public boolean isPageAllowed() {
        return getPageCount() > 1;
    }

    public boolean isAvailable(int page) {
        return page >= 0 && page < getPageCount();
    }

    /** How many pages the round offers: the pages of its CardSpec. */
    private int getPageCount() {
        CardSpec spec = getPart(CardSpec.class);
        return spec == null || spec.pages == null ? 0 : spec.pages.size();
    }

    /** The status the page dialog shows: the page selected now. */
    public Value getStatusValue() {
        return Values.fromInt(selectedPage);
    }

    /** Selects the page the next round is played on, if it is available or the choice is forced. */
    public void select(int page, boolean force) {
        if (force || isAvailable(page)) {
            selectedPage = page;
        }
    }

    /** Selects the first page. */
    public void selectDefault(boolean force) {
        select(0, force);
    }

    /** The page the player selected; the round reads it when it starts the next round. */
    public int getSelectedPage() {
        return selectedPage;
    }

    // The end of the game.

    /** Whether the game can end itself: the start registered an Exit service. */
    public boolean canExit() {
        return engine != null && engine.getService(Exit.TOKEN) != null;
    }

    /** How many screens show before the game ends: the exit confirmation, if the data has one. */
    public int getExitScreenCount() {
        BingoScreenData content = getPart(BingoScreenData.class);
        return content != null && content.exitPage != null ? 1 : 0;
    }

    /** Ends the game through the Exit service. */
    public void exit() {
        returning = true;
        Exit service = (Exit) engine.getService(Exit.TOKEN);
        if (service != null) {
            service.close.run();
        }
    }

    /** The service the start binds under TOKEN: running its action ends the game (closes the host). */
    public static class Exit extends Service {
        public static final Object TOKEN = Exit.class;

        private final Runnable close;

        public Exit(Runnable close) {
            this.close = close;
        }

        /** Makes the service and binds it under TOKEN. */
        public static Exit obtain(Service parent, Runnable close) {
            Exit exit = new Exit(close);
            exit.bind(parent, TOKEN);
            return exit;
        }
    }

    /** The part that opens a dialog of the screen when the player presses its key. */
    private class ScreenKeys implements app.Input {
        public boolean handleKeyEvent(KeyEvent event) {
            BingoScreen screen = getPart(BingoScreen.class);
            if (screen == null || screen.isRunning()) {
                return false;
            }
            if (event.keyCode == OPTIONS_KEY) {
                screen.setState(0);
            } else if (event.keyCode == LINKS_KEY) {
                screen.setStateAndFlag(0, false);
            } else if (event.keyCode != PAGE_KEY || !screen.showNextPage()) {
                return false;
            }
            screen.start();
            return true;
        }
    }
}
