// Stand-in for kotlinx-serialization's descriptor hash helper under its lost short name.
package ra

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.elementDescriptors

object c1_2 {
    /** Hash of the name, type parameters and the elements' names and kinds. */
    fun f(descriptor: SerialDescriptor, typeParams: Array<SerialDescriptor>): Int {
        var result = 31 * descriptor.serialName.hashCode() + typeParams.contentHashCode()
        for (element in descriptor.elementDescriptors) {
            result = 31 * result + element.serialName.hashCode()
            result = 31 * result + element.kind.hashCode()
        }
        return result
    }
}
