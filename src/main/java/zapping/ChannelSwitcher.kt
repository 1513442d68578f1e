package zapping

/** Zapping between channels. */
class ChannelSwitcher {
    enum class ChannelDirection { NEXT, PREVIOUS }
}
