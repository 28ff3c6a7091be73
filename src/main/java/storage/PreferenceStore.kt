/*
 * Holds an Android context given at construction and has no other members.
 */
package storage

import android.content.Context

class PreferenceStore(val context: Context)
