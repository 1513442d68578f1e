package pvr

/** A recording (PVR) variant; stored by its lower-case name. */
enum class PvrVariant { NONE, NPVR }

object PvrVariants {
    fun serialize(variants: List<PvrVariant>): String = variants.joinToString(",") { it.name.lowercase() }

    /** Unknown and empty entries are skipped. */
    fun parse(values: List<String>): List<PvrVariant> =
        values.mapNotNull { value -> PvrVariant.values().firstOrNull { it.name.lowercase() == value } }
}
