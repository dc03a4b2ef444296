package app.jobs;

/** Something a game module shows on a component's behalf until it is detached. */
public class Attachment {
    public void detach(GameModule owner) {
    }
}
