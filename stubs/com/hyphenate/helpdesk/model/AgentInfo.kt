// Stand-in for a customer-service chat SDK's agent info (chat service, not rebuilt): a plain
// holder of the agent's nickname and avatar URL.
package com.hyphenate.helpdesk.model

class AgentInfo(var nickname: String? = null, var avatar: String? = null)
