// Stand-in for the Spotlight library's (com.takusemba.spotlight, not served) Circle shape: the
// lit circle around a target's anchor, with its radius and its animation's duration.
package a2;

public final class a_2 {
    /** Default radius, in pixels. */
    public static final float c = 100f;
    /** Default duration, in milliseconds. */
    public static final long d = 500L;

    public final float radius;
    public final long duration;

    public a_2(float radius, long duration) {
        this.radius = radius;
        this.duration = duration;
    }
}
