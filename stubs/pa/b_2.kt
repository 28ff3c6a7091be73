// Stand-in for kotlinx-serialization's context descriptor under its lost short name: the original
// descriptor named after its context class.
package pa

import kotlin.reflect.KClass
import kotlinx.serialization.SealedSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor

@OptIn(SealedSerializationApi::class)
class b_2(original: SerialDescriptor, kClass: KClass<*>) : SerialDescriptor by original {
    override val serialName = "${original.serialName}<${kClass.simpleName}>"
}
