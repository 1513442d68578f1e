package app.activity.base

/** Marks a screen shown in the app's content area (a settings page). */
interface ContentScreen
