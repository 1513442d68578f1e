/*
 * Declares ApiClient as an empty class with no members or behavior.
 */
package network

class ApiClient
