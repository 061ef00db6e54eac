package d.m.a.i.v.wizard;

import b.e0.d_2;
import b.e0.f_2;
import b.e0.h_2;
import b.e0.i0;

/**
 * Calls i1(0) first, then U0 with three new instances in a fixed order.
 */
public class WizardSteps extends i0 {

    public WizardSteps() {
        i1(0);
        U0(new d_2());
        U0(new h_2());
        U0(new f_2());
    }
}
