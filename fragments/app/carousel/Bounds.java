/*
 * Holds a mutable min and max float pair with no range checks.
 */
package app.carousel;

public final class Bounds {
  public float min;
  public float max;
}
