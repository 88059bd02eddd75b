/*
 * Wraps a context so its resources follow a chosen locale: wrap copies the base configuration,
 * sets the locale on the copy and wraps a context created from it, leaving the original's
 * resources unchanged.
 */
package com.zenredex.utility;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/** Wraps a context so that its resources use the given locale. */
public class CustomContextWrapper extends ContextWrapper {

    public CustomContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, Locale locale) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return new CustomContextWrapper(context.createConfigurationContext(configuration));
    }
}
