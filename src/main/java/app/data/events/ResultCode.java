/*
 * Holds integer result codes as constants inside an annotation type. SOURCE retention means the
 * annotation is discarded at compile time and leaves nothing at runtime. The constants are
 * compile-time ints that can be used wherever an int is expected. They fall into groups by
 * hundreds, plus one six-digit value.
 */
package app.data.events;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
/**
 * Represents the possible states of result in the system.
 */
public @interface  ResultCode
{
    int STATUS_101 = 101;
    int STATUS_102 = 102;
    int STATUS_103 = 103;
    int STATUS_104 = 104;
    int STATUS_105 = 105;
    int STATUS_106 = 106;
    int STATUS_107 = 107;

    int STATUS_201 = 201;
    int STATUS_202 = 202;
    int STATUS_203 = 203;
    int STATUS_204 = 204;
    int STATUS_205 = 205;

    int STATUS_301 = 301;
    int STATUS_302 = 302;
    int STATUS_303 = 303;
    int STATUS_304 = 304;
    int STATUS_305 = 305;
    int STATUS_306 = 306;
    int STATUS_307 = 307;
    int STATUS_308 = 308;
    int STATUS_309 = 309;
    int STATUS_310 = 310;
    int STATUS_311 = 311;
    int STATUS_314 = 314;

    int STATUS_401 = 401;
    int STATUS_402 = 402;

    int STATUS_501 = 501;
    int STATUS_503 = 503;
    int STATUS_504 = 504;
    int STATUS_505 = 505;

    int STATUS_601 = 601;

    int STATUS_100001 = 100001;

}
