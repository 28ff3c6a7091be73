// Stand-in for kotlinx-serialization's object-serializer descriptor builder under its lost short name:
// puts the serializer's annotations on the descriptor.
package kotlin.jvm.internal;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder;
import ra.z0_2;

public final class z_2 implements Function1<ClassSerialDescriptorBuilder, Unit> {
	private final z0_2 serializer;

	public z_2(z0_2 serializer) {
		this.serializer = serializer;
	}

	@Override
	public Unit invoke(ClassSerialDescriptorBuilder builder) {
		builder.setAnnotations(serializer.a);
		return Unit.INSTANCE;
	}
}
