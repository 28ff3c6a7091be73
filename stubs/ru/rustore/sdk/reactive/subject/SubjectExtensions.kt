// Stand-in for the store SDK's reactive library: a read-only view of a mutable subject.
package ru.rustore.sdk.reactive.subject

fun <T> MutableStateSubject<T>.asStateSubject(): StateSubject<T> = object : StateSubject<T> by this {}
