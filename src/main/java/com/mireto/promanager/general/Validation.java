/*
 * Checks an email address against the platform's Patterns.EMAIL_ADDRESS. The whole string must
 * match, so an empty string or one like "a@" gives false.
 */
package com.mireto.promanager.general;

import android.content.Context;
import android.util.Patterns;

/**
 * Form checks of the profile screen.
 */
public class Validation {
    Context ctx;

    public Validation(Context ctx) {
        this.ctx = ctx;
    }

    public boolean checkEmailValidation(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
