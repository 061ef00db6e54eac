package app.init;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source retention means the annotation is gone at runtime; only the int constants remain.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ResultCode {
	int CODE_0 = 0;
	int CODE_1 = 1;
	int CODE_2 = 2;
	int CODE_3 = 3;
	int CODE_4 = 4;
	int CODE_5 = 5;
	int CODE_6 = 6;
	int CODE_7 = 7;
	int CODE_8 = 8;
	int CODE_9 = 9;
	int CODE_10 = 10;
}
