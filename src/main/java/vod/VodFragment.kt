/*
 * Declares VodFragment as an empty class, with no members or supertype.
 */
package vod

class VodFragment
