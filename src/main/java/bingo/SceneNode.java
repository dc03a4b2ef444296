package bingo;

import app.ActorEvent;
import neat.Token;
import neat.system.MouseDownEvent;
import neat.system.MouseMoveEvent;
import neat.system.ObjectPool;
import neat.system.graphics.renderer.Caption;
import neat.system.graphics.renderer.Renderer;

/**
 * The help overlay the game runs for a Counter's data (Counter.getScreen()). Its actor, a
 * HelpBubbleActor, runs the help script of the data's header item; the node draws what the
 * actor shows (the show text and the help bubble, in the data's font or the script's, faded as
 * the actor fades) and steps the data's icon through the frame script of its footer item with
 * a ScriptRunner. The engine steps it every tick and offers it the pointer: clicks go to the actor.
 */
public class SceneNode extends core.Component implements app.Updatable, app.PointerHandler {
    private static final ObjectPool pool = new ObjectPool(SceneNode.class);

    private HelpBubbleActor actor = null;
    /** Whether the actor has script left to run. */
    private boolean running;
    private ScriptRunner iconRunner = null;
    private game.Context context = null;
    private Caption showText = null;
    private Caption bubble = null;

    public static SceneNode getInstance() {
        return (SceneNode) pool.obtain();
    }

    public void recycle() {
        pool.release(this);
    }

    private Counter getData() {
        return getScreen() instanceof Counter ? (Counter) getScreen() : null;
    }

    /** Shows the node: runs its help script and animates its icon, unless they run already. */
    public void activate() {
        super.activate();
        Counter data = getData();
        if (data == null || running) {
            return;
        }
        Renderer screen = renderer.getRenderer();
        if (actor == null) {
            String font = data.font == null ? null : String.valueOf(data.font.name);
            showText = screen.createCaption(font);
            bubble = screen.createCaption(font);
            actor = HelpBubbleActor.obtain(this);
        }
        if (data.headerItem != null && data.headerItem.text != null) {
            running = true;
            actor.handleEvent(new ActorEvent(ActorEvent.RUN, data.headerItem.text));
        }
        if (iconRunner == null && data.icon != null && data.footerItem != null && data.footerItem.text != null) {
            iconRunner = ScriptRunner.obtain();
            iconRunner.sprite = screen.createFrameSprite(String.valueOf(data.icon.name),
                data.icon.width, data.icon.height, data.icon.frames);
            iconRunner.script = data.footerItem.text.copy();
            iconRunner.active = true;
            context = new game.Context(renderer);
        }
        refresh();
    }

    /** Hides the node: stops its actor and its icon. */
    public void deactivate() {
        super.deactivate();
        if (actor != null) {
            actor.handleEvent(new ActorEvent(ActorEvent.STOP, null));
            running = false;
            refresh();
        }
        if (iconRunner != null) {
            iconRunner.active = false;
            iconRunner.refresh();
        }
    }

    /** One tick: the actor runs its script on (and the node shows what it shows), the icon steps through its frames. */
    public void step(int ms) {
        if (!isActive()) {
            return;
        }
        if (running) {
            actor.tick(ms);
            refresh();
        }
        if (iconRunner != null) {
            iconRunner.advance(context, ms);
        }
    }

    /** Draws the help again. */
    public void update() {
        redraw();
    }

    /** The actor has run its whole script: it is not ticked until the node is activated again. */
    void onIdle() {
        running = false;
    }

    /** Shows what the actor shows: its show text, and its bubble at its position and size, with the icon beside it. */
    void refresh() {
        if (actor == null) {
            return;
        }
        Token shown = actor.getShowCommand();
        showText.text = shown == null ? "" : shown.toString();
        showText.setVisible(shown != null);
        Token text = actor.getBubbleCommand();
        bubble.text = text == null ? "" : text.toString();
        bubble.setPosition(actor.getBubbleX(), actor.getBubbleY());
        bubble.setSize(actor.getBubbleSize(), actor.getBubbleSize());
        bubble.setVisible(actor.isHelpActive());
        if (iconRunner != null) {
            iconRunner.sprite.setPosition(actor.getBubbleX() - iconRunner.sprite.getWidth(), actor.getBubbleY());
        }
        redraw();
    }

    /** Draws the help as faded as the actor's fade has gone, and repaints. */
    void redraw() {
        if (actor == null) {
            return;
        }
        float done = Math.min(actor.getFadeProgress(), 1f);
        float alpha = actor.isFadeIn() ? done : 1f - done;
        showText.setBlend(alpha, 0f);
        bubble.setBlend(alpha, 0f);
        renderer.getRoot().invalidate();
    }

    /** The font the script chose (the font command). */
    void setFont(Token font) {
        if (actor != null && font != null) {
            showText.font = font.toString();
            bubble.font = font.toString();
        }
    }

    /** The view the help is shown over. */
    SceneNode getView() {
        return this;
    }

    /** Whether there is a layer to scroll: the data's sprite. */
    boolean isScrollable() {
        Counter data = getData();
        return data != null && data.sprite != null;
    }

    public boolean onMouseMove(MouseMoveEvent event) {
        return false;
    }

    /** A click goes to the running actor, inside or outside its bubble; true if the actor took it. */
    public boolean onMouseDown(MouseDownEvent event) {
        if (!running || !isActive()) {
            return false;
        }
        int x = actor.getBubbleX();
        int y = actor.getBubbleY();
        int size = actor.getBubbleSize();
        boolean inside = actor.isHelpActive() && event.x >= x && event.x < x + size && event.y >= y && event.y < y + size;
        return actor.acceptInteract(inside);
    }

    /** Given back to the pool: lets go of the actor, the icon and the sprites. */
    public void clear() {
        if (actor != null) {
            actor.recycle();
            actor = null;
            renderer.releaseSprite(showText);
            renderer.releaseSprite(bubble);
            showText = null;
            bubble = null;
        }
        if (iconRunner != null) {
            renderer.releaseSprite(iconRunner.sprite);
            iconRunner.recycle();
            iconRunner = null;
        }
        running = false;
        context = null;
        super.clear();
    }
}
