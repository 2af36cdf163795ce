/*
 * Unchecked error for a data class with no registered factory; the message puts the class's simple
 * name in place of the {className} placeholder.
 */
package org.renrevo.android.nova.typebind;

import androidx.annotation.NonNull;

class UnboundTypeException extends RuntimeException {

    UnboundTypeException(@NonNull Class<?> dataType) {
        super(ERROR_FORMAT.replace("{className}", dataType.getSimpleName()));
    }

    /**
     * Declared after the constructor, but as a compile-time constant it is already set when the
     * constructor runs.
     */
    private static final String ERROR_FORMAT = "Have you bind type {className}.class to the viewholder in the adapter/pool?";
}
