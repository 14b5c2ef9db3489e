// Stand-in for a customer-service chat SDK's message helper (chat service, not rebuilt): reads
// the agent info straight off the local Message stand-in.
package com.hyphenate.helpdesk.model

import com.hyphenate.chat.Message

object MessageHelper {
    @JvmStatic
    fun getAgentInfo(message: Message): AgentInfo? = message.agentInfo
}
