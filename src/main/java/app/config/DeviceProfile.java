package app.config;

/**
 * Reports the device type to the config holders
 */
public interface DeviceProfile {

    /**
     * True on tablets. OptimizerConfigManager reads this from a boolean resource.
     */
    boolean isTablet();
}
