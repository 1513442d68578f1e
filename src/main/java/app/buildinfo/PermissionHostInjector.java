package app.buildinfo;

import app.prefs.AppPreferences;

import flavor.FlavorConstants;

import hd.a_2;

import common.PermissionManager;
import common.Translator;

public final class PermissionHostInjector {

    private a_2<PermissionManager> permissionManagerProvider;

    private a_2<Translator> translatorProvider;

    private a_2<FlavorConstants> flavorConstantsProvider;

    private a_2<AppPreferences> sharedPrefsProvider;

    /**
     * Assigns the manager to the host's permissionManager field directly; a null argument leaves
     * the field null.
     */
    public static void injectPermissionManager(PermissionHost host, PermissionManager permissionManager) {
        host.permissionManager = permissionManager;
    }

}
