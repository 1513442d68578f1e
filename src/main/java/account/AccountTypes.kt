/*
 * Declares three empty classes with no members or behaviour.
 */
package account

class AccountManager
class AccountPreferences
class AccountRepository
