/*
 * One pending timeout. Being a TimerTask, it is what the timer runs and also what the caller keeps
 * to cancel it. The target is a ScheduledTask to run or a continuation to resume with Unit.
 */
package unnamed;

import java.util.TimerTask;

public final class TimeoutHandle extends TimerTask {
    public final Object target;

    public TimeoutHandle(Object target) {
        this.target = target;
    }

    @Override
    public void run() {
        if (target instanceof ContinuationTarget) {
            ((ContinuationTarget) target).resumeWith(UnitValue.INSTANCE);
        } else {
            ((ScheduledTask) target).run();
        }
    }
}
