// Stand-in for a customer-service chat SDK's callback (chat service, not rebuilt): the local
// ChatClient stand-in only ever calls onSuccess.
package com.hyphenate.helpdesk.callback

interface Callback {
    fun onSuccess()
    fun onError(code: Int, error: String?)
    fun onProgress(progress: Int, status: String?)
}
