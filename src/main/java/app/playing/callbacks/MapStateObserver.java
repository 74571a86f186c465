/*
 * Stores an observed map in the view model, as the SKU map for kind 0 and as the price map
 * otherwise. It then refreshes state with false only when the stored entitlement value differs
 * from a fresh computeEntitlement().
 */
package app.playing.callbacks;

import androidx.lifecycle.Observer;

import java.util.Map;
import java.util.Objects;

public final class MapStateObserver implements Observer {
    public final int kind;
    public final GameViewModel viewModel;

    public MapStateObserver(GameViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final void onChanged(Object arg) {
        int consumer = this.kind;
        Map map = (Map) arg;
        switch (consumer) {
            case 0 -> {
                GameViewModel caretaker = viewModel;
                caretaker.setSkuMap(map);
                // Objects.equals lets a null stored value compare without failing, and an
                // unchanged result skips the refresh.
                if (!Objects.equals(caretaker.getEntitlementState().getValue(), caretaker.computeEntitlement())) {
                    caretaker.refreshState(false);
                }
            }
            default -> {
                GameViewModel callback$ = viewModel;
                callback$.setPriceMap(map);
                if (!Objects.equals(callback$.getEntitlementState().getValue(), callback$.computeEntitlement())) {
                    callback$.refreshState(false);
                }
            }
        }
    }
}
