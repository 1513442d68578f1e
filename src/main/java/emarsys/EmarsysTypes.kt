/*
 * Declares EmarsysHelperImpl and EmarsysManager as empty classes without any members.
 */
package emarsys

class EmarsysHelperImpl
class EmarsysManager
