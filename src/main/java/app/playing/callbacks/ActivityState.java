package app.playing.callbacks;

/**
 * State of the playing screen; drives menu item visibility.
 */
public enum ActivityState {
    /**
     * LAUNCHING hides new game and reset; STARTING shows them but disables them.
     */
    LAUNCHING,
    STARTING,
    PLAYING,
    WIN,
    GAME_OVER;
}
