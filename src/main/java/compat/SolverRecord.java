package compat;

/**
 * A row of solver: the solver of one Rules name, state 1 while its purchase is pending and 2 once
 * it is owned.
 */
public final class SolverRecord {
    public final String name;
    public final int state;

    public SolverRecord(String name, int state) {
        this.name = name;
        this.state = state;
    }
}
