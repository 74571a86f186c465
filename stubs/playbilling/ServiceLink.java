// Stand-in for Google Play Billing (not served by any registry): the connection to the bound Play
// Store service. Once connected, the stand-in store is ready: it acknowledges purchases and has no
// ProductDetails API.
package playbilling;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class ServiceLink implements ServiceConnection {
    public final BillingConnection connection;
    public final SetupListener listener;

    public ServiceLink(BillingConnection connection, SetupListener listener) {
        this.connection = connection;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        connection.acknowledgeSupported = true;
        connection.productDetailsSupported = false;
        connection.connectionState = 2;
        connection.logSuccess(LogEvents.success(6));
        listener.onSetupFinished(Results.OK);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        connection.connectionState = 0;
    }
}
