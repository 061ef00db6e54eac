/*
 * Groups step numbers STEP_0 through STEP_27, each equal to its index, under an annotation kept
 * only in source, so it can mark int values for source checks and leaves nothing in compiled
 * classes.
 */
package d.m.a.i.c0.wizard;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface WizardStep {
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
    int STEP_11 = 11;
    int STEP_12 = 12;
    int STEP_13 = 13;
    int STEP_14 = 14;
    int STEP_15 = 15;
    int STEP_16 = 16;
    int STEP_17 = 17;
    int STEP_18 = 18;
    int STEP_19 = 19;
    int STEP_20 = 20;
    int STEP_21 = 21;
    int STEP_22 = 22;
    int STEP_23 = 23;
    int STEP_24 = 24;
    int STEP_25 = 25;
    int STEP_26 = 26;
    int STEP_27 = 27;
}
