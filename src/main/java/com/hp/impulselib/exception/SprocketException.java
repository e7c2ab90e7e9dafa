/*
 * A checked exception that pairs a message and an optional cause with an ErrorState. Every shorter
 * constructor funnels into the three-argument one.
 */
package com.hp.impulselib.exception;

import com.hp.impulselib.model.ErrorState;
import com.hp.impulselib.util.SprocketError;

/*
 * A simple wrapper for a Sprocket Exception with details included
 */
public class SprocketException extends Exception {

    private ErrorState mError;

    public SprocketException(ErrorState error, String message, Throwable cause) {
        super(message, cause);
        mError = error;
    }

    /**
     * The message-only form records ErrorUnknown, passing true as the ErrorState's second
     * argument.
     */
    public SprocketException(String message){
        this(new ErrorState(SprocketError.ErrorUnknown,true), message, null);
    }

    public SprocketException(ErrorState error, String message){
        this(error, message, null);
    }

    /**
     * The message is taken from the SprocketError's string form, so error must not be null here.
     */
    public SprocketException(ErrorState error){
        this(error, error.getSprocketError().toString(), null);
    }

    public ErrorState getError(){
        return mError;
    }
}
