/*
 * Reads the chat server's base URL from an asset JSON file into chatServer, which the request
 * helper puts in front of each path. A missing file, bad JSON or absent chat_server key is only
 * logged and leaves the previous value, which starts empty.
 */
package com.elvator.chat.sdk.utils

import android.content.Context
import com.google.gson.JsonParser
import com.elvator.chat.sdk.common.tools.WCommonUtil

/**
 * Loads the client config, a JSON asset that holds the chat server's address.
 */
object ClientConfigUtils {
    private const val DEFAULT_CONFIG = "star_chat_config.json"

    var chatServer: String = ""
        private set

    fun initConfig(context: Context, configFileName: String?) {
        try {
            val json = context.assets.open(configFileName ?: DEFAULT_CONFIG).bufferedReader().use { it.readText() }
            chatServer = JsonParser.parseString(json).asJsonObject.get("chat_server").asString
        } catch (e: Exception) {
            WCommonUtil.wLog("client config not loaded: $e")
        }
    }
}
