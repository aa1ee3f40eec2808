package app.store;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;
import java.util.List;

import logging.Logger;

/**
 * StorageManager2 over WifiManager. The access point calls (setWifiApConfiguration,
 * setWifiApEnabled) are hidden APIs reached by reflection; where the platform lacks them the call
 * answers false.
 */
public class LocalStore implements StorageManager2 {
    private static final String TAG = Logger.tag("WifiApManager");

    private final WifiManager wifiManager;

    public LocalStore(Context context) {
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private static WifiConfiguration toWifiConfiguration(WifiApConfig config) {
        WifiConfiguration configuration = new WifiConfiguration();
        configuration.SSID = config.getSsid();
        configuration.preSharedKey = config.getPassword();
        configuration.allowedAuthAlgorithms = config.getHiddenNetwork();
        configuration.allowedKeyManagement = config.getProtectionStatus();
        return configuration;
    }

    private boolean invokeHidden(String methodName, Class<?>[] types, Object... args) {
        try {
            Method method = WifiManager.class.getMethod(methodName, types);
            Object result = method.invoke(wifiManager, args);
            return result instanceof Boolean && (Boolean) result;
        } catch (Exception e) {
            Logger.error(TAG, "WifiManager.", methodName, " failed", e);
            return false;
        }
    }

    @Override
    public boolean setConfig(WifiApConfig config) {
        return invokeHidden("setWifiApConfiguration", new Class<?>[]{WifiConfiguration.class},
                toWifiConfiguration(config));
    }

    @Override
    public boolean startAp(WifiApConfig config) {
        return invokeHidden("setWifiApEnabled", new Class<?>[]{WifiConfiguration.class, boolean.class},
                toWifiConfiguration(config), true);
    }

    @Override
    public boolean stopAp() {
        return invokeHidden("setWifiApEnabled", new Class<?>[]{WifiConfiguration.class, boolean.class},
                null, false);
    }

    @Override
    public int getWifiState() {
        return wifiManager.getWifiState();
    }

    @Override
    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    @Override
    public boolean setWifiEnabled(boolean enabled) {
        return wifiManager.setWifiEnabled(enabled);
    }

    /**
     * The hidden WifiManager.isWifiApEnabled, by reflection; a platform without it throws
     * UnsupportedOperationException.
     */
    @Override
    public boolean isMobileHotspotEnabled() {
        try {
            return (Boolean) WifiManager.class.getMethod("isWifiApEnabled").invoke(wifiManager);
        } catch (Exception e) {
            throw new UnsupportedOperationException("Wifi AP state not available", e);
        }
    }

    @Override
    public boolean isEnabled() {
        return wifiManager != null;
    }

    @Override
    public boolean isTetheringActive() {
        List<WifiConfiguration> networks = wifiManager.getConfiguredNetworks();
        if (networks == null) {
            return false;
        }
        boolean removed = true;
        for (WifiConfiguration network : networks) {
            removed &= wifiManager.removeNetwork(network.networkId);
        }
        return removed;
    }
}
