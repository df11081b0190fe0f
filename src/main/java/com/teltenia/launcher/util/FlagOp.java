/*
 * Represents a reusable change to an int bit set: NO_OP returns the flags unchanged, addFlag sets
 * the mask bits and removeFlag clears them, so removing 0b0100 from 0b0110 gives 0b0010. The
 * private constructor limits subclasses to those created here.
 */
package com.teltenia.launcher.util;

/**
 * Operation which can be applied on a flag
 */
public abstract class FlagOp {
    public static FlagOp NO_OP = new FlagOp() { };

    private FlagOp() { }

    public int apply(int flag) {
        return flag;
    }

    public static FlagOp addFlag(final int flagMask) {
        return new FlagOp() {

            @Override
            public int apply(int flag) {
                return flag | flagMask;
            }
        };
    }

    public static FlagOp removeFlag(final int flagMask) {
        return new FlagOp() {

            @Override
            public int apply(int flag) {
                return flag & ~flagMask;
            }
        };
    }
}
