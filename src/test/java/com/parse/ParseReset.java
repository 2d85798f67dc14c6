package com.parse;

import java.lang.reflect.Field;

/**
 * Each Robolectric test starts the app, and with it Parse, anew: Parse is let go after each one
 * (as Parse.destroy() does, whose command cache fails to close under Robolectric).
 */
public class ParseReset {
    public static void reset() throws ReflectiveOperationException {
        Field queue = Parse.class.getDeclaredField("eventuallyQueue");
        queue.setAccessible(true);
        queue.set(null, null);
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
    }
}
