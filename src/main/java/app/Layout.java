package app;

/** The behaviour that a screen's data names through Screen.getLayout(). */
public interface Layout {
}
