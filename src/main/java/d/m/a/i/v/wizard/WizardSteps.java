package d.m.a.i.v.wizard;

import androidx.transition.ChangeBounds;
import androidx.transition.ChangeImageTransform;
import androidx.transition.ChangeTransform;
import androidx.transition.TransitionSet;

/**
 * Calls setOrdering(ORDERING_TOGETHER) first, then addTransition with three new instances in a fixed order.
 */
public class WizardSteps extends TransitionSet {

    public WizardSteps() {
        setOrdering(ORDERING_TOGETHER);
        addTransition(new ChangeBounds());
        addTransition(new ChangeTransform());
        addTransition(new ChangeImageTransform());
    }
}
