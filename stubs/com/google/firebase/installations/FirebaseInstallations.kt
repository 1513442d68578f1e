// Stand-in for the Firebase Installations SDK (TokenManager's call only): the installation id is made and kept locally.
package com.google.firebase.installations

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseInstallations private constructor() {
    private val installationId by lazy { UUID.randomUUID().toString() }

    val id: Task<String>
        get() = Tasks.forResult(installationId)

    companion object {
        private val shared by lazy { FirebaseInstallations() }

        @JvmStatic
        fun getInstance(): FirebaseInstallations = shared
    }
}
