package app.norvator.tv.norvator.model.packages

/** A plan the user can buy. */
data class ServicePlan(val id: String, val name: String?)
