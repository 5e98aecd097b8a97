/*
 * Immutable switch read by TextFormatter.format, constructed only within this package.
 */
package lib.config.format.core.options;

/**
 * Options of TextFormatter.format.
 */
public class FormatOptions {
    public final boolean enabled;

    FormatOptions(boolean enabled) {
        this.enabled = enabled;
    }
}
