/*
 * Declares MsqEPGController as an empty class with no members.
 */
package app.norvator.tv.norvator.msq

class MsqEPGController
