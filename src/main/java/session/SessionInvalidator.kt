package session

/** Invalidates the session when what the user may watch changes. */
class SessionInvalidator
