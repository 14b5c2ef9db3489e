// Stand-in for a customer-service chat SDK's official account (chat service, not rebuilt): a
// plain holder of the avatar image URL.
package com.hyphenate.chat

class OfficialAccount(var img: String? = null)
