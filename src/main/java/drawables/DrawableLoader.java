package drawables;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Loads drawables, vector drawables included, on every API level.
 */
public final class DrawableLoader {
    public static Drawable load(final Context context, final int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }
}
