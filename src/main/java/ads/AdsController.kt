package ads

/** Ads during playback. */
class AdsController {
    /** Receives the ad playback events of a prepared stream. */
    interface AdsCallback
}
