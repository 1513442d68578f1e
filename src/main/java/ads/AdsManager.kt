/*
 * Declares one empty class, with no members or behaviour.
 */
package ads

class AdsManager
