package app.jobs;

/** The context a resources holder makes (bingo.PooledResources.createContext()). */
public class Context {
}
