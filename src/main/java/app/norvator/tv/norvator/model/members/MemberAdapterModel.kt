package app.norvator.tv.norvator.model.members

import app.norvator.tv.norvator.model.tvapi.Member

/** What the members grid shows: the account's members. */
data class MemberAdapterModel(val members: List<Member>)
