package app.norvator.tv.norvator.migration_process

enum class MigrationStep(
    val type: String,
    private val next: String?,
    val title: String,
    val subtitle: String,
    val button: String?,
    val icon: String?
) {
    /**
     * next holds the type of the following entry, so entries can only point at ones declared above
     * them. The chains are INSTALL → AUTHENTICATE → DELETE → end and DEMO_INSTALL → DELETE → end.
     */
    DELETE("delete", null, "sg.ui.migrate.info.delete", "sg.ui.migrate.info.delete.desc", null, "e9e5"),
    AUTHENTICATE("authenticate", DELETE.type, "sg.ui.migrate.info.auth", "sg.ui.migrate.info.auth.desc", "sg.ui.action.next", null),
    INSTALL("install", AUTHENTICATE.type, "sg.ui.migrate.info.download", "sg.ui.migrate.info.download.desc", "sg.ui.action.next", "e9e6"),
    DEMO_INSTALL("demo_install", DELETE.type, "sg.ui.migrate.info.download", "sg.ui.migrate.info.download.desc", "sg.ui.action.next", "e9e6");

    /**
     * Null for DELETE, and for any step whose type matches no entry.
     */
    val nextStep: MigrationStep?
        get() = findByType(next)

    companion object {
        // Returns null for a null or unknown type, because every entry has a non-null type.
        infix fun findByType(type: String?): MigrationStep? {
            return values().firstOrNull { it.type == type }
        }
    }
}
