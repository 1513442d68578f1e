/*
 * Declares ConsentManager, a class with no members or behaviour.
 */
package consent

class ConsentManager
