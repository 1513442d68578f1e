/*
 * Declares AssetLabels as an empty class with no members or behavior.
 */
package labels

class AssetLabels
