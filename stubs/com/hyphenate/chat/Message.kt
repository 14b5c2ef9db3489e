// Stand-in for a customer-service chat SDK's message (chat service, not rebuilt): a plain value
// holding direction, sender and optional account/agent info.
package com.hyphenate.chat

import com.hyphenate.helpdesk.model.AgentInfo

class Message(
    private val direct: Direct,
    private val from: String,
    val officialAccount: OfficialAccount? = null,
    val agentInfo: AgentInfo? = null
) {
    fun direct(): Direct = direct

    fun from(): String = from

    enum class Direct { SEND, RECEIVE }
}
