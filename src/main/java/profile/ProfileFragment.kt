package profile

/**
 * Declares ProfileFragment as an empty class, with no members or supertype.
 */
class ProfileFragment
