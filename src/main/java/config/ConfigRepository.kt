/*
 * Declares ConfigRepository, a class with no members or behaviour.
 */
package config

class ConfigRepository
