package messaging;

import android.content.Intent;

/** Handles an intent handed on by kind 11; supplied by the caller. */
public interface IntentHandler {
    void handle(Intent intent);
}
