/*
 * Declares CastSessionController, a class with no members or behaviour.
 */
package casting

class CastSessionController
