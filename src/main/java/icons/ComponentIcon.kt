package icons

/** Gives the screens' components their icons; no caller in this code asks it for one yet. */
class ComponentIcon
