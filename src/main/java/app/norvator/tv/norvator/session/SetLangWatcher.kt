/*
 * Declares SetLangWatcher as an empty class with no members.
 */
package app.norvator.tv.norvator.session

class SetLangWatcher
