/*
 * Declares UserDataProvider as an empty class with no fields or methods.
 */
package app.norvator.tv.norvator.model.account

class UserDataProvider
