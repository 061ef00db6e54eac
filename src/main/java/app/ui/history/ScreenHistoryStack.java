/*
 * Keeps Integer values in a java.util.Stack and passes each call straight to it. The exceptions
 * are pop and popAllBefore, which catch EmptyStackException, log it and carry on instead of
 * throwing. peek still throws on an empty stack.
 */
package app.ui.history;

import app.log.AppLog;

import java.util.EmptyStackException;
import java.util.Stack;

/**
 * Just a wrapper around {@link java.util.Stack}
 *
 */
public class ScreenHistoryStack implements HistoryStack<Integer> {

    private static final String TAG = "ScreenHistoryStack";
    private Stack<Integer> stack = new Stack<Integer>();

    @Override
    public Integer peek() throws EmptyStackException {
        return stack.peek();
    }

    @Override
    public Integer pop() throws EmptyStackException{
        try {
            return stack.pop();
        } catch (EmptyStackException ex){
            AppLog.logError(TAG, "pop: ", ex);
        }
        // Reached only when the stack was empty, so -1 is returned in place of a value.
        return -1;
    }

    @Override
    public void clear() {
        stack.clear();
    }

    @Override
    public void popAllBefore(Integer element) throws EmptyStackException {
        if(element == null){
            return;
        }

        // Example: after pushing 3, 5, 7, element 5 pops only 7, while element 9 pops all three
        // and the next peek throws into the catch below.
        try {
            // first check the equality then pop
            while(!element.equals(stack.peek())){
                stack.pop();
            }
        } catch (EmptyStackException ex) {
            AppLog.logError(TAG, "popAllBeforeElement: ", ex);
        }
    }

    @Override
    public void push(Integer element) {
        stack.push(element);
    }

    @Override
    public int size() {
        return stack.size();
    }
}
