package app.norvator.tv.norvator.model.tvapi.provision.auth

enum class TokenStrategyType { SSO, REFRESH, M7SSO }

/** Sends the saved token as the kind of token the provision asks for. */
data class SSOTokenStrategy(val type: TokenStrategyType, val token: String) {
    fun getToken(type: TokenStrategyType): String? = token.takeIf { type == this.type }
}

enum class AuthenticationFunction { Login, Register, SimpleSignup, Voucher }
