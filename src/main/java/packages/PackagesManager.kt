package packages

/** The user's packages and the plans on offer. */
class PackagesManager
