/*
 * Declares PhantomPlayerActivity as an empty class with no members.
 */
package app.norvator.tv.norvator.playback.chromecast

class PhantomPlayerActivity
