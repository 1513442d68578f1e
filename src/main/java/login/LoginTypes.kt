/*
 * Declares LoginManager and LoginRepository as empty classes without any members.
 */
package login

class LoginManager
class LoginRepository
