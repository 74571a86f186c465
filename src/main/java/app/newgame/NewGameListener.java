package app.newgame;

/**
 * Implemented by the activity that hosts NewGameFragment; the adapter keeps it as the host that
 * receives the picked rules.
 */
public interface NewGameListener {
}
