// Stand-in for Google Play Billing (not served by any registry): the options a billing client is
// built with.
package options;

public final class ClientOptions {
    public final int value;

    public ClientOptions(int value) {
        this.value = value;
    }
}
