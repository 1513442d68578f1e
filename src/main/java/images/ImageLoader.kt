/*
 * Declares ImageLoader as an empty class with no members or behavior.
 */
package images

class ImageLoader
