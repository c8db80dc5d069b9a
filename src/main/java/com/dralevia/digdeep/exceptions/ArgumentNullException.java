/*
 * A checked exception with no message or cause, built through its only constructor, which takes no
 * arguments.
 */
package com.dralevia.digdeep.exceptions;

public class ArgumentNullException extends Exception {

    public ArgumentNullException() {
        super();
    }
}
