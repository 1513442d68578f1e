/*
 * Declares MembersDataAccess, a class with no members or behaviour.
 */
package common

class MembersDataAccess
