/*
 * Integer result codes passed to ResultListener.onResult. SOURCE retention means the annotation
 * itself is dropped at compile time.
 */
package app.init;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ResultCode {
	int CODE_0 = 0;
	int CODE_1 = 1;
	int CODE_2 = 2;
	int CODE_3 = 3;
	int NO_INTERNET = 4;
	int USER_NOT_FOUND = 5;
	int WRONG_PASSWORD = 6;
	int CODE_7 = 7;
	int ACCOUNT_BLOCKED = 8;
	int FATAL_ERROR = 9;
	int CODE_10 = 10;
}
