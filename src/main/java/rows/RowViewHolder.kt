/*
 * Declares RowViewHolder as an empty class, with no members or supertype.
 */
package rows

class RowViewHolder
