/*
 * Declares DeviceDialog and DevicesFragment, classes with no members or behaviour.
 */
package devices

class DeviceDialog
class DevicesFragment
