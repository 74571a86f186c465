// Stand-in for the Spotlight library's (com.takusemba.spotlight, not served) Effect: how a
// target is lit. The playing screen only passes the default one along.
package Z1;

public final class b_2 {
}
