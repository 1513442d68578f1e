/*
 * Declares LogOutUseCase as an empty class, with no members or supertype.
 */
package session

class LogOutUseCase
