// Stand-in for kotlinx-serialization's descriptor implementation under its lost short name: its type
// parameters' descriptors j.
package pa

import kotlinx.serialization.SealedSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor

@OptIn(SealedSerializationApi::class)
abstract class f_2(val j: Array<SerialDescriptor>) : SerialDescriptor
