package app.shared

/** Download bitrates (bits per second) offered when none are configured. */
object DefaultBitrates {
    fun create(): List<Int> = listOf(800_000, 1_600_000, 3_000_000)
}
