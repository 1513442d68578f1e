/*
 * An empty class: it declares the type and has no members.
 */
package app.norvator.tv.norvator.common

class AppLifecycleListener
