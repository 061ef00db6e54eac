/*
 * Test that decides whether Repeater runs the task another time.
 */
package util.repeat;

public interface Condition {

    boolean check() ;
    
}
