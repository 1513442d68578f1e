/*
 * Declares ToolbarActivity as an empty class, with no members or supertype.
 */
package toolbar

class ToolbarActivity
