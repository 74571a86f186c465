// Stand-in for Google Play Billing (not served by any registry): the flow's update options;
// a = no old purchase has to be given.
package F0;

public final class e_2 {
    public boolean a;
}
