package playback

/** Whether an asset may be played; no caller in this code asks it yet. */
class CanPlayAssetUseCase
