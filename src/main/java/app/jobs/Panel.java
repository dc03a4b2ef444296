package app.jobs;

/** Entity data that names its behaviour through getView(). */
public class Panel extends neat.Entity {
    public View getView() {
        return null;
    }
}
