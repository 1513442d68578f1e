package parsing

import app.norvator.tv.norvator.model.tvapi.provision.TvApiProvision
import app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy
import app.norvator.tv.norvator.model.tvapi.provision.auth.TokenStrategyType

object SsoStrategyFactory {

    /** The saved token as the kind the provision asks for; an SSO token without a provision. */
    fun create(tvApiProvision: TvApiProvision?, token: String): SSOTokenStrategy? =
            token.takeIf { it.isNotBlank() }
                    ?.let { SSOTokenStrategy(tvApiProvision?.tokenStrategy ?: TokenStrategyType.SSO, it) }
}
