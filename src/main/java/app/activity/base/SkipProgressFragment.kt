package app.activity.base

/** Marks a fragment whose view does not count as the screen's content being ready. */
interface SkipProgressFragment
