package app.jobs;

/** A font of the game's data, by name; it makes the text sprites drawn in it. */
public class ImageSource {
    public neat.Text name = null;

    public app.Sprite createText(GameModule r) {
        return new app.Sprite(r.getRenderer().createCaption(name == null ? null : name.toString()));
    }

    /** Draws a line of text in this font at once. */
    public void apply(GameModule r, neat.Text text) {
        app.Sprite s = createText(r);
        s.setText(r, text);
        s.refresh(r);
    }
}
