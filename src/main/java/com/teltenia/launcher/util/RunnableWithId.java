/*
 * Gives a Runnable an int id, fixed at construction; subclasses supply run().
 */
package com.teltenia.launcher.util;

/**
 * A task with an id: a newer task with the same id replaces one that is still waiting.
 */
public abstract class RunnableWithId implements Runnable {

    public final int id;

    public RunnableWithId(int id) {
        this.id = id;
    }
}
