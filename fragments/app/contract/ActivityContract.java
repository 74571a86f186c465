/*
 * Describes how to turn an input into an Intent and how to read an output back from a returned
 * Intent and result code. The default synchronous hook checks the context and then returns null.
 */
package app.contract;

import result.SynchronousResult;

import android.content.Context;
import android.content.Intent;

import checks.NullChecks;

public abstract class ActivityContract {
    public abstract Intent createIntent(Context context, Object input);

    public abstract Object parseResult(Intent intent, int resultCode);

    public SynchronousResult getSynchronousResult(Context context, Object input) {
        NullChecks.checkNotNull(context, "context");
        return null;
    }
}
