/*
 * Holds one eagerly created instance as INSTANCE; the private constructor blocks construction
 * anywhere else.
 */
package app.instance;

import org.jetbrains.annotations.NotNull;

public final class AppSingleton {
    private AppSingleton() {
    }

    @NotNull
    public static final AppSingleton INSTANCE = new AppSingleton();
}
