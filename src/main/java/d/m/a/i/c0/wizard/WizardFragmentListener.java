/*
 * Host callback that a wizard fragment uses to report the selected step.
 */
package d.m.a.i.c0.wizard;

public interface WizardFragmentListener {
    void onStepSelected(int step);
}
