/*
 * Declares the generic class Consumable<T> without any members or state.
 */
package app.norvator.tv.norvator.model.consumable

class Consumable<T>
