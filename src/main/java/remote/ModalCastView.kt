/*
 * Declares ModalCastView as an empty class, with no members or supertype.
 */
package remote

class ModalCastView
