/*
 * Checked signal that a remote config request found no change since the last stored ETag.
 */
package app.config;

public class ConfigNotModifiedException extends Exception {
    public ConfigNotModifiedException() {
        super("Config Not Modified");
    }
}
