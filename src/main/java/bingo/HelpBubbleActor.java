/*
 * Drives a help bubble on its SceneNode owner from a queue of script commands. handleCommand and
 * handleParamCommand turn font, show, wait, help, scroll, fade and force-help commands into state,
 * and tick advances the timed step that is running. At most one timed step (a wait, fade or
 * scroll) runs at a time, marked by busy. While nothing is busy, tick keeps pulling commands
 * through processNext; when processNext returns false it tells the owner it is idle. Instances
 * come from a static pool through obtain(owner) and go back through recycle, and the owner must be
 * set before tick, reset, setVisible or stop runs. Token copies held here are owned by this actor
 * and recycled when they are replaced.
 */
package bingo;

import app.ActorEvent;
import app.ScriptActor;
import neat.Token;
import neat.TokenList;
import neat.TokenMap;
import neat.Tokens;
import neat.system.ObjectPool;

public class HelpBubbleActor extends ScriptActor {
    private static ObjectPool pool;
    /**
     * Assigned only by obtain and cleared in onRecycle; every refresh, redraw, font and view call
     * goes through it.
     */
    private SceneNode owner = null;
    /**
     * Obtained fresh in onObtain and recycled in onRecycle; a SHOW ON command drains it into the
     * show command.
     */
    private TokenList commandQueue = null;
    private Token showCommand = null;
    private boolean visible;
    /**
     * Set while a wait, fade or scroll runs; each start method throws if it is already set, and
     * tick takes no new commands until it clears.
     */
    private boolean busy;
    private Token fontCommand = null;
    private boolean waiting;
    private int waitTicks;
    private boolean fading;
    private boolean fadeIn;
    private float fadeProgress;
    private float fadeStep;
    private boolean scrolling;
    private boolean scrollIn;
    private int scrollLength;
    private int scrollProgress;
    private boolean helpActive;
    private Token bubbleCommand = null;
    private Token bubbleReservedCommand = null;
    private int bubbleSize;
    private int bubbleX;
    private int bubbleY;
    private boolean interactEnabled;
    private boolean interactBlocks;
    /**
     * Holds an accepted interaction that arrived while no wait was running, so tick can apply it
     * once a wait starts.
     */
    private boolean interacted;
    private boolean forceHelp;
    private static Class poolClass;
    private static String[] strings;

    static {
        String[] decoded = new String[2];
        decoded[0] = decode("");
        decoded[1] = decode("");
        strings = decoded;
        // poolClass is null here, so the conditional caches the class literal and the pool is
        // built for HelpBubbleActor.
        pool = new ObjectPool(poolClass != null ? poolClass : (poolClass = HelpBubbleActor.class));
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(String masked) {
        // The mask is applied to a copy of the characters and the result is interned.
        char[] chars = masked.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    private void setOwner(SceneNode owner) {
        this.owner = owner;
    }

    void reset() {
        // Clearing every timed flag at once lets the next tick resume taking commands; help bubble
        // state is dropped too.
        this.busy = this.waiting = this.fading = this.scrolling = false;
        this.clearHelp();
        this.owner.refresh();
    }

    void setVisible(boolean visible) {
        // The owner is refreshed only on a real change, so repeating the same value does nothing.
        if (this.visible != visible) {
            this.visible = visible;
            this.owner.refresh();
        }
    }

    void tick(int delta) {
        // A held interaction is replayed with fromInterior equal to interactBlocks, so it always
        // passes the inside-only check. If a wait is now running the interaction ends it;
        // otherwise the flag stays set for the next tick.
        if (this.busy && this.interactEnabled && this.interacted) {
            this.acceptInteract(this.interactBlocks);
        }
        if (this.waiting) {
            // A negative wait is never counted down, so only an accepted interaction can end it.
            // Example: waitTicks 30 with delta 16 leaves 14, and the next tick leaves -2, which
            // ends the wait.
            if (this.waitTicks >= 0) {
                this.waitTicks -= delta;
                if (this.waitTicks <= 0) {
                    this.waiting = false;
                    this.busy = false;
                }
            }
        }
        if (this.fading) {
            // fadeStep is 1/time, so progress reaches 1 after time units of delta. With time 4 and
            // delta 1 progress goes 0.25, 0.5, 0.75, 1.0, and the fade ends on the fourth tick.
            this.fadeProgress += this.fadeStep * delta;
            if (this.fadeProgress >= 1.0f) {
                this.fading = false;
                this.busy = false;
            }
            this.owner.redraw();
        }
        if (this.scrolling) {
            // scrollLength holds the command's speed value, measured in delta units. Speed 10 with
            // delta 4 gives 4, 8, 12, so the scroll ends on the third tick.
            this.scrollProgress += delta;
            if (this.scrollProgress >= this.scrollLength) {
                this.scrolling = false;
                this.busy = false;
            }
            this.owner.redraw();
        }
        // Several instant commands such as font, show or help can run within one tick; the loop
        // stops at the first command that starts a timed step, or when processNext returns false.
        while (!this.busy) {
            if (!this.processNext(this.commandQueue)) {
                this.owner.onIdle();
                break;
            }
        }
    }

    boolean isBusy() {
        return this.busy;
    }

    private void setFontCommand(Token command) {
        if (this.fontCommand != null) {
            this.fontCommand.recycle();
            this.fontCommand = null;
        }
        if (command != null) {
            // The actor keeps and later recycles only its own copy, while owner.setFont gets the
            // caller's token, so the caller still owns its argument.
            this.fontCommand = command.copy();
        }
        this.owner.setFont(command);
    }

    Token getFontCommand() {
        return this.fontCommand;
    }

    private void startWait(int ticks) {
        if (this.busy) {
            // handleCommand, the only caller, checks isBusy first and returns false, so this throw
            // is reached only if that check is bypassed.
            throw new RuntimeException(strings[0]);
        }
        this.busy = true;
        this.waiting = true;
        this.waitTicks = ticks;
    }

    private void startFade(boolean fadeIn, float time) {
        if (this.busy) {
            throw new RuntimeException(strings[0]);
        }
        this.busy = true;
        this.fading = true;
        this.fadeIn = fadeIn;
        // Progress always rises from 0 to 1 whichever way the fade goes; fadeIn only records the
        // direction for readers of isFadeIn.
        this.fadeStep = 1.0f / time;
        this.fadeProgress = 0.0f;
        this.owner.redraw();
    }

    boolean isFading() {
        return this.fading;
    }

    boolean isFadeIn() {
        return this.fadeIn;
    }

    float getFadeProgress() {
        return this.fadeProgress;
    }

    private void startScroll(boolean in, int time) {
        if (this.busy) {
            throw new RuntimeException(strings[0]);
        }
        // If the view cannot scroll, the command is dropped without setting busy, so tick goes
        // straight on to the next command.
        if (!this.owner.getView().isScrollable()) {
            return;
        }
        this.busy = true;
        this.scrolling = true;
        this.scrollIn = in;
        this.scrollLength = time;
        this.scrollProgress = 0;
        this.owner.redraw();
    }

    private void setShowCommand(Token command) {
        if (this.busy) {
            throw new RuntimeException(strings[0]);
        }
        if (this.showCommand != null) {
            this.showCommand.recycle();
            this.showCommand = null;
        }
        if (command != null) {
            this.showCommand = command.copy();
        } else {
            // Turning the show command off also clears the help bubble tokens and the helpActive
            // flag.
            this.clearHelp();
        }
        this.owner.refresh();
    }

    Token getShowCommand() {
        return this.showCommand;
    }

    /**
     * busy is left unchanged, so help can start during a wait. Each token is copied, replacing and
     * recycling any earlier copy, and a null argument leaves that slot empty.
     */
    private void startHelp(Token bubbleCommand, Token bubbleReservedCommand, int bubbleSize, int bubbleX, int bubbleY) {
        this.helpActive = true;
        if (this.bubbleCommand != null) {
            this.bubbleCommand.recycle();
            this.bubbleCommand = null;
        }
        if (bubbleCommand != null) {
            this.bubbleCommand = bubbleCommand.copy();
        }
        if (this.bubbleReservedCommand != null) {
            this.bubbleReservedCommand.recycle();
            this.bubbleReservedCommand = null;
        }
        if (bubbleReservedCommand != null) {
            this.bubbleReservedCommand = bubbleReservedCommand.copy();
        }
        this.bubbleSize = bubbleSize;
        this.bubbleX = bubbleX;
        this.bubbleY = bubbleY;
    }

    public void setBubblePosition(final int bubbleX, final int bubbleY) {
        this.bubbleX = bubbleX;
        this.bubbleY = bubbleY;
    }

    private void clearHelp() {
        this.helpActive = false;
        if (this.bubbleCommand != null) {
            this.bubbleCommand.recycle();
            this.bubbleCommand = null;
        }
        if (this.bubbleReservedCommand != null) {
            this.bubbleReservedCommand.recycle();
            this.bubbleReservedCommand = null;
        }
    }

    boolean isHelpActive() {
        return this.helpActive;
    }

    Token getBubbleCommand() {
        return this.bubbleCommand;
    }

    Token getBubbleReservedCommand() {
        return this.bubbleReservedCommand;
    }

    int getBubbleSize() {
        return this.bubbleSize;
    }

    int getBubbleX() {
        return this.bubbleX;
    }

    int getBubbleY() {
        return this.bubbleY;
    }

    private void setInteract(boolean enabled) {
        this.interactEnabled = enabled;
        // Accepts interaction from anywhere, because interactBlocks is cleared.
        this.interactBlocks = false;
    }

    private void setInteractInside(boolean enabled) {
        this.interactEnabled = enabled;
        // With true, interaction must also come from the interior; with false, both flags clear
        // and interaction is off.
        this.interactBlocks = enabled;
    }

    boolean acceptInteract(boolean fromInterior) {
        // Rejected input also forgets any held interaction. Example: with interactBlocks set,
        // acceptInteract(false) returns false and clears interacted.
        if (!this.interactEnabled || (this.interactBlocks && !fromInterior)) {
            this.interacted = false;
            return false;
        }
        // During a wait the interaction ends it at once; at any other time it is held in
        // interacted until tick finds a wait running.
        if (this.waiting) {
            this.waiting = false;
            this.busy = false;
            this.interacted = false;
        } else {
            this.interacted = true;
        }
        return true;
    }

    private void requestForceHelp() {
        this.forceHelp = true;
        this.owner.refresh();
    }

    boolean isForceHelp() {
        return this.forceHelp;
    }

    public void handleEvent(final ActorEvent event) {
        super.handleEvent(event);
    }

    public void stop() {
        // reset uses owner, so stop must run before onRecycle clears it. Queued commands are
        // discarded and the owned show and font copies are recycled.
        super.stop();
        this.reset();
        this.commandQueue.truncate(0);
        if (this.showCommand != null) {
            this.showCommand.recycle();
            this.showCommand = null;
        }
        if (this.fontCommand != null) {
            this.fontCommand.recycle();
            this.fontCommand = null;
        }
    }

    protected boolean handleCommand(final Token command, final Token argument, final TokenList commandQueue) {
        if (command.equals(Commands.COMMAND__FONT)) {
            this.setFontCommand(argument);
        } else if (command.equals(Commands.COMMAND__SHOW)) {
            // While busy, SHOW, WAIT, SCROLL and FADE return false without acting, while FONT and
            // FORCE_HELP still apply at once.
            if (this.isBusy()) {
                return false;
            }
            if (argument.equals(Commands.COMMAND__SHOW__ON)) {
                // SHOW ON takes everything queued so far as the content. An empty queue clears the
                // show. Otherwise the queue is joined into one token and emptied, setShowCommand
                // keeps a copy, and the joined token is recycled. Each new show also turns
                // interaction off.
                if (commandQueue.size() == 0) {
                    this.setShowCommand(null);
                } else {
                    final Token joined = commandQueue.join();
                    commandQueue.truncate(0);
                    this.setShowCommand(joined);
                    joined.recycle();
                }
                this.setInteract(false);
            } else if (argument.equals(Commands.COMMAND__SHOW__INTERACT)) {
                this.setInteract(true);
            } else if (argument.equals(Commands.COMMAND__SHOW__INTERACT_INSIDE)) {
                this.setInteractInside(true);
            } else if (argument.equals(Commands.COMMAND__SHOW__OFF)) {
                this.setShowCommand(null);
            }
        } else if (command.equals(Commands.COMMAND__WAIT)) {
            if (this.isBusy()) {
                return false;
            }
            // Tokens.toInt gives the wait length in delta units; a negative value waits until an
            // interaction, as tick shows.
            this.startWait(Tokens.toInt(argument));
        } else {
            if (!command.equals(Commands.COMMAND__FORCE_HELP)) {
                // Commands this actor does not handle go to ScriptActor unchanged.
                return super.handleCommand(command, argument, commandQueue);
            }
            this.requestForceHelp();
        }
        return true;
    }

    protected boolean handleParamCommand(final Token command, final TokenMap params, final TokenList commandQueue) {
        if (command.equals(Commands.COMMAND__HELP)) {
            final Token bubble = (Token) params.get(Commands.COMMAND__HELP__BUBBLE);
            // A HELP command without a bubble token clears help. A missing size becomes 0, and a
            // missing x or y keeps the current bubble position, so a position set once carries
            // over to later bubbles.
            if (bubble == null) {
                this.clearHelp();
            } else {
                final Token bubbleReserved = (Token) params.get(Commands.COMMAND__HELP__BUBBLE_RESERVED);
                int size = 0;
                final Token sizeToken = (Token) params.get(Commands.COMMAND__HELP__BUBBLE_SIZE);
                if (sizeToken != null) {
                    size = Tokens.toInt(sizeToken);
                }
                final Token xToken = (Token) params.get(Commands.COMMAND__HELP__X);
                int x;
                if (xToken != null) {
                    x = Tokens.toInt(xToken);
                } else {
                    x = this.bubbleX;
                }
                final Token yToken = (Token) params.get(Commands.COMMAND__HELP__Y);
                int y;
                if (yToken != null) {
                    y = Tokens.toInt(yToken);
                } else {
                    y = this.bubbleY;
                }
                this.startHelp(bubble, bubbleReserved, size, x, y);
            }
        } else if (command.equals(Commands.COMMAND__SCROLL)) {
            if (this.isBusy()) {
                return false;
            }
            final Token typeToken = (Token) params.get(Commands.COMMAND__SCROLL__TYPE);
            int scrollIn = 0;
            if (typeToken != null) {
                // Only the IN type scrolls in; any other type, or none, scrolls out. A missing
                // speed defaults to 1.
                scrollIn = (typeToken.equals(Commands.COMMAND__SCROLL__TYPE__IN) ? 1 : 0);
            }
            int speed = 1;
            final Token speedToken = (Token) params.get(Commands.COMMAND__SCROLL__SPEED);
            if (speedToken != null) {
                speed = Tokens.toInt(speedToken);
            }
            this.startScroll(scrollIn != 0, speed);
        } else {
            if (!command.equals(Commands.COMMAND__FADE)) {
                return super.handleParamCommand(command, params, commandQueue);
            }
            if (this.isBusy()) {
                return false;
            }
            final Token typeToken = (Token) params.get(Commands.COMMAND__FADE__TYPE);
            boolean fadeIn = false;
            if (typeToken != null) {
                // With no type token the fade goes out, and a missing time defaults to 1 unit.
                fadeIn = typeToken.equals(Commands.COMMAND__FADE__TYPE__IN);
            }
            int time = 1;
            final Token timeToken = (Token) params.get(Commands.COMMAND__FADE__TIME);
            if (timeToken != null) {
                time = Tokens.toInt(timeToken);
            }
            this.startFade(fadeIn, time);
        }
        return true;
    }

    protected void cancel() {
        this.reset();
    }

    public static HelpBubbleActor obtain(final SceneNode owner) {
        final HelpBubbleActor helpBubbleActor = (HelpBubbleActor) HelpBubbleActor.pool.obtain();
        // The owner is assigned after the pool hands out the instance, and onRecycle clears it
        // again.
        helpBubbleActor.setOwner(owner);
        return helpBubbleActor;
    }

    public void recycle() {
        HelpBubbleActor.pool.release(this);
    }

    public void onObtain() {
        super.onObtain();
        // A fresh command queue is taken on every reuse because onRecycle recycled the previous
        // one.
        this.commandQueue = TokenList.obtain();
        this.visible = false;
        this.busy = false;
        this.waiting = false;
        // Fade and scroll values are not reset here; startFade and startScroll assign them when a
        // step begins.
        this.scrolling = false;
        this.helpActive = false;
        this.bubbleX = 0;
        this.bubbleY = 0;
        this.interactEnabled = false;
        this.interactBlocks = false;
        this.interacted = false;
        this.forceHelp = false;
    }

    public void onRecycle() {
        super.onRecycle();
        // The queue is returned to its pool and owner dropped, so this instance no longer holds
        // either.
        this.commandQueue.recycle();
        this.commandQueue = null;
        this.owner = null;
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A missing class is reported as an unchecked Error carrying the original message.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
