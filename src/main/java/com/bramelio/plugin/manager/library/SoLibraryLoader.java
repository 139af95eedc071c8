package com.bramelio.plugin.manager.library;

public final class SoLibraryLoader {
    // The plug-in holds no native code, so it names no library to load.
    private static final String[] LIBRARIES = {};
    private static boolean loaded;

    public static void loadLibraries() {
        try {
            for (String library : LIBRARIES) {
                System.loadLibrary(library);
            }
            // With the list empty, the loop does nothing and every call sets loaded to true.
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            loaded = false;
        }
    }

    public static boolean isLoaded() {
        return loaded;
    }
}
