package app;

import app.jobs.GameModule;
import neat.system.graphics.renderer.Caption;
import neat.system.graphics.renderer.Rect;

/** A line of text on screen, drawn in a font through the game module's renderer. */
public class Sprite extends app.jobs.Attachment {
    private final Caption caption;
    private neat.Text text;

    public Sprite(Caption caption) {
        this.caption = caption;
    }

    public void setText(GameModule r, neat.Text text) {
        this.text = text;
        caption.text = text == null ? "" : text.toString();
    }

    public neat.Text getText() {
        return text;
    }

    public void setBackground(GameModule r, neat.Text background) {
        caption.background = background == null ? null : background.toString();
    }

    /** Draws the text in another font (a font element or a font resource). */
    public void setFont(GameModule r, neat.Shadow font, boolean keepSize) {
        neat.Text name = font instanceof neat.Element ? ((neat.Element) font).name
            : font instanceof neat.Resource ? ((neat.Resource) font).name : null;
        caption.font = name == null ? null : name.toString();
    }

    public void setTint(GameModule r, float tint, float additive) {
        caption.tint = tint;
        caption.setBlend(caption.getAlpha(), additive);
    }

    /** Marks the text as one to translate; this game ships one language, so it stays. */
    public void localize(GameModule r) {
    }

    public void setPosition(GameModule r, int x, int y) {
        caption.setPosition(x, y);
    }

    public void moveBy(GameModule r, int dx, int dy) {
        caption.setPosition(caption.getX() + dx, caption.getY() + dy);
    }

    public void setClip(GameModule r, int x, int y, int width, int height) {
        caption.setClip(x - caption.getX(), y - caption.getY(), width, height);
    }

    public void setVisible(GameModule r, boolean visible) {
        caption.setVisible(visible);
    }

    public void setPriority(GameModule r, int priority) {
        caption.setPriority(priority);
    }

    public int getPriority() {
        return caption.getPriority();
    }

    /** Lays the text out again: its extent follows its characters. */
    public void refresh(GameModule r) {
        caption.setSize(caption.text.length() * CHAR_WIDTH, LINE_HEIGHT);
    }

    /** The extent of the laid-out text; unset while there is no text. */
    public Rect getBounds() {
        Rect r = Rect.obtain();
        if (caption.text.length() > 0) {
            r.setBounds(caption.getX(), caption.getY(), caption.text.length() * CHAR_WIDTH, LINE_HEIGHT);
        }
        return r;
    }

    public void release(GameModule r) {
        detach(r);
    }

    public void detach(GameModule owner) {
        caption.dispose(true);
    }

    /** The size of a character and a line of the stand-in renderer's plain font. */
    public static final int CHAR_WIDTH = 7;
    public static final int LINE_HEIGHT = 14;
}
