package io.jalvovel.android.jalvovel;

import android.support.annotation.NonNull;

/**
 * Checked error for all Jalvovel calls; messages given here are never null.
 */
public class JalvovelException extends Exception {

    public JalvovelException(@NonNull String message) {
        super(message);
    }
}
