package nl.streamgroup.skylinksk

/** The build's constants (no build tool generates them here); this is the development build. */
object BuildConfig {
    const val BUILD_TYPE = "dev"
    const val VERSION_NAME = "11.2.5"
}
