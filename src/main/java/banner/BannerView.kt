/*
 * Declares BannerView, a class with no members or behaviour.
 */
package banner

class BannerView
