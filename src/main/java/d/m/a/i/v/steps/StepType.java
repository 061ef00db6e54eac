/*
 * A source-retained annotation, dropped at compile time, that holds eleven int constants numbered
 * 0 through 10.
 */
package d.m.a.i.v.steps;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface StepType {

    int STEP_0 = 0;
    int STEP_1 = 1;
    int STEP_2 = 2;
    int STEP_3 = 3;
    int STEP_4 = 4;
    int STEP_5 = 5;
    int STEP_6 = 6;
    int STEP_7 = 7;
    int STEP_8 = 8;
    int STEP_9 = 9;
    int STEP_10 = 10;
}
