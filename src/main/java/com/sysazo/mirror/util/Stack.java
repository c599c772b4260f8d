/*
 * Wraps a LinkedList as either a stack or a queue, chosen at construction. In LIFO mode push adds
 * at the head, and otherwise it adds at the tail. Pop and peek always read the head, so the same
 * calls give stack or queue order. Reads on an empty list return null instead of throwing.
 */
package com.sysazo.mirror.util;

import java.util.LinkedList;

public class Stack<T> extends LinkedList<T> {

    static final String tag = "Stack";

    private static final long serialVersionUID = 6156152691357455106L;

    /**
     * 是否先进后出
     */
    private boolean isLifo = true;

    /**
     * true gives last-in-first-out order; false makes push append, so pop returns elements in
     * first-in-first-out order.
     */
    public Stack(boolean isLifo) {
        this.isLifo = isLifo;
    }

    @Override
    public void push(T o) {
        if (isLifo)
            super.addFirst(o);
        else
            super.addLast(o);
    }

    /**
     * LinkedList.pop would throw NoSuchElementException on an empty list; this returns null
     * instead.
     */
    @Override
    public T pop() {
        if (!isEmpty())
            return super.removeFirst();
        else
            return null;
    }

    @Override
    public T peek() {
        if (!isEmpty())
            return super.getFirst();
        else
            return null;
    }

    /**
     * Removes every element except the last one and returns it, so the list keeps one element
     * afterwards; for example, [a, b, c] leaves [c] and returns c.
     */
    public T bottom() {
        if (!isEmpty()) {
            while (super.size() != 1) {
                super.removeFirst();
            }
            return super.getFirst();
        } else
            return null;
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty();
    }

    @Override
    public int size() {
        return super.size();
    }

    @Override
    public void clear() {
        if (!isEmpty())
            super.clear();
    }

    public void destroy() {
        if (!isEmpty())
            super.clear();
    }

}
