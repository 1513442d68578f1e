package smartlib

/** The streaming analytics library's part of the player; the library is not linked in this build. */
class SmartLibManager {
    /** The library's capabilities: none without the library. */
    fun smartLibCapabilities(): List<String> = emptyList()
}
