/*
 * Builds FormatOptions; enabled defaults to false, so an untouched builder yields options that
 * leave text unchanged.
 */
package lib.config.format.core.options;

public class FormatOptionsBuilder {
    private boolean enabled;

    public FormatOptionsBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public FormatOptions build() {
        return new FormatOptions(enabled);
    }
}
