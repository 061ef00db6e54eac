package app.ui.history;

import java.util.EmptyStackException;

/**
 * Holds a history of elements as a stack.
 *
 */
public interface HistoryStack<T> {

    /**
     * Returns the top {@code value} on the stack without removing
     * it. If there are no elements in the stack,
     * an {@code EmptyStackException} is thrown.
     * Does the same as {@link java.util.Stack#peek()}.
     *
     * @return     the top {@code value} of this stack.
     * @exception  EmptyStackException  if this stack is empty.
     *
     */
    public T peek() throws EmptyStackException;

    /**
     * Removes the top of this stack and returns
     * that item as the value of this function.
     *
     * @return  The value removed from the top of the stack.
     */
    public T pop() throws EmptyStackException;

    /**
     * Empties the stack. After this, peek() throws EmptyStackException until something is pushed
     * again.
     */
    public void clear();

    /**
     * Removes all values on the top of the stack until the
     * specified element is met or until there are no more values.
     * @param element until when elements will be popped
     */
    public void popAllBefore(T element) throws EmptyStackException;

    /**
     * Pushes an element onto the top of this stack
     *
     * @param element the element to be pushed onto this stack.
     */
    public void push(T element);

    /**
     * Number of elements currently held. At 0, peek() throws EmptyStackException.
     */
    public int size();
}
