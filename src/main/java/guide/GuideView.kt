/*
 * Declares GuideView as an empty class with no members or behavior.
 */
package guide

class GuideView
