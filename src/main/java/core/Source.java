package core;

/** The source a provider names through getSource(). */
public class Source {
}
