/*
 * Declares ContentRepository, a class with no members or behaviour.
 */
package content

class ContentRepository
