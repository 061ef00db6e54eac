/*
 * Source-only annotation grouping the integer constants -1 through 9, 51 through 55 and 100;
 * SOURCE retention drops it from class files.
 */
package app.setup.wizard;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface WizardResultCode {
    int NONE = -1;
    int ZERO = 0;
    int ONE = 1;
    int TWO = 2;
    int THREE = 3;
    int FOUR = 4;
    int FIVE = 5;
    int SIX = 6;
    int SEVEN = 7;
    int EIGHT = 8;
    int NINE = 9;

    int FIFTY_ONE = 51;
    int FIFTY_TWO = 52;
    int FIFTY_THREE = 53;
    int FIFTY_FOUR = 54;
    int FIFTY_FIVE = 55;

    int HUNDRED = 100;
}
