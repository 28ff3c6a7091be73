/*
 * Wraps one nullable value of any type, fixed at construction.
 */
package holders

class ValueHolder(val value: Any?)
