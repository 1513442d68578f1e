package app.norvator.tv.norvator.model.tvapi

/** A member (profile) of the account. */
data class Member(val id: String, val name: String)
