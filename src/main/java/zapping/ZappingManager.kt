/*
 * Declares ZappingManager as an empty class, with no members or supertype.
 */
package zapping

class ZappingManager
