package app.jobs;

/** A job script: the pages a JobRunner goes through, first to last. */
public class JobScript extends JobData {
    public neat.PooledList pages = null;
}
