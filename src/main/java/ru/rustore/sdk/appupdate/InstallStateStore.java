/*
 * Keeps the current InstallState, starting from an empty value. Writers such as
 * InstallStateReceiver set the mutable subject, while readers use the read-only StateSubject view
 * over the same state.
 */
package ru.rustore.sdk.appupdate;

import ru.rustore.sdk.appupdate.model.InstallState;
import ru.rustore.sdk.reactive.subject.MutableStateSubject;
import ru.rustore.sdk.reactive.subject.StateSubject;
import ru.rustore.sdk.reactive.subject.SubjectExtensionsKt;

public final class InstallStateStore {
    public final MutableStateSubject<InstallState> mutableStateSubject = new MutableStateSubject<>(
            InstallState.Companion.empty$sdk_public_appupdate_release()
    );
    public final StateSubject<InstallState> stateSubject = SubjectExtensionsKt.asStateSubject(
            mutableStateSubject
    );
}
