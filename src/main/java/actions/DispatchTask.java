package actions;

import billing.BillingManager;

import compat.SecondaryWrapper;
import compat.SolverRecord;

import holder.Rules;

/**
 * A follow-up task of the billing manager. Kind 15, the only one queued, records the free
 * TRIANGULAR solver as owned when the solver table does not hold it as owned yet.
 */
public final class DispatchTask implements Runnable {
    public final int kind;
    public final BillingManager manager;

    public DispatchTask(int kind, BillingManager manager) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public void run() {
        SecondaryWrapper dao = manager.database.getSecondaryWrapper();
        SolverRecord triangular = dao.get(Rules.TRIANGULAR.name());
        if (triangular == null || triangular.state != 2) {
            dao.insert(new SolverRecord(Rules.TRIANGULAR.name(), 2));
        }
    }
}
