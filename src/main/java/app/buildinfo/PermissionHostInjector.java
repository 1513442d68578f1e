/*
 * Assigns a PermissionManager to a PermissionHost through a static method that writes the host's
 * field directly. It overwrites any earlier value and does no null check.
 */
package app.buildinfo;

import app.prefs.AppPreferences;

import flavor.FlavorConstants;

import javax.inject.Provider;

import core.PermissionManager;
import translation.Translator;

public final class PermissionHostInjector {

    private Provider<PermissionManager> permissionManagerProvider;

    private Provider<Translator> translatorProvider;

    private Provider<FlavorConstants> flavorConstantsProvider;

    private Provider<AppPreferences> sharedPrefsProvider;

    public static void injectPermissionManager(PermissionHost host, PermissionManager permissionManager) {
        host.permissionManager = permissionManager;
    }

}
