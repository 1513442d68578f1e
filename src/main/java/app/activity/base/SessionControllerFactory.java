/*
 * Produces a SessionController from a SessionProvision and a ProfileController. The factory holds
 * only providers. Nothing is resolved until get(), which fetches both and passes them to
 * newInstance, and a new SessionController is built on every call.
 */
package app.activity.base;

import controllers.ProfileController;
import javax.inject.Provider;
import provision.SessionProvision;

public final class SessionControllerFactory implements Provider<SessionController> {

    private final Provider<SessionProvision> sessionProvisionProvider;
    private final Provider<ProfileController> profileControllerProvider;

    public SessionControllerFactory(Provider<SessionProvision> sessionProvisionProvider, Provider<ProfileController> profileControllerProvider) {
        this.sessionProvisionProvider = sessionProvisionProvider;
        this.profileControllerProvider = profileControllerProvider;
    }

    public static SessionControllerFactory create(Provider<SessionProvision> sessionProvisionProvider, Provider<ProfileController> profileControllerProvider) {
        return new SessionControllerFactory(sessionProvisionProvider, profileControllerProvider);
    }

    public static SessionController newInstance(SessionProvision sessionProvision, ProfileController profileController) {
        return new SessionController(sessionProvision, profileController);
    }

    @Override
    public SessionController get() {
        // sessionProvisionProvider is resolved before profileControllerProvider. If the first
        // throws, the second is never called and no controller is returned.
        return newInstance(sessionProvisionProvider.get(), profileControllerProvider.get());
    }
}
