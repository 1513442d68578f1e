package mirroring

/** Screen mirroring to a cast device; the cast player only holds it. */
class MirrorHandler
