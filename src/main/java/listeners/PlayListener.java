package listeners;

/**
 * Marks the host that a playing board reports its moves to; the board casts it to the playing
 * activity.
 */
public interface PlayListener {
}
