/*
 * Maps the type strings "invite" and "forced" to phases; unknown or null input yields null.
 */
package app.norvator.tv.norvator.migration_process

enum class MigrationPhase(val type: String) {
    INVITE("invite"),
    FORCED("forced");

    companion object {
        infix fun findByType(value: String?): MigrationPhase? {
            return values().find { it.type == value }
        }
    }
}
