/*
 * Builds an object whose two counters never hold the raw value. Each setter appends the call_id
 * given at construction, RSA-encrypts the bytes with a fixed public key and stores the Base64
 * text. Reading either field returns that encoded text. Both fields stay empty strings until
 * assigned, so only values set after construction are encrypted.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep
import app.util.Base64Util
import app.util.RsaUtils

@Keep
class RedPacketSubmitReq(private val call_id:String){
    // Stored as "<value>_<call_id>", RSA-encrypted with the public key and Base64-encoded
    var red_packet_click_num = ""
        set(value) {
            // The key is parsed again on every assignment.
            val publicKey = RsaUtils.generatePublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4o89i29AMTlEYsrKK4ro\nohq99zsqA6Ym8kP0fdfBu/JLSbzQ5AXBLyDHaArtazRtKjmYl3xcHUWW6oVmbQYk\neJ7nYobP2fh96FnsYpZ9IIfGU8Gg8CNmp3w4YMpVXOi7U2yIGbNOqYJgplHR7LaF\nt53EpOmdqDg8EG7Gkg/LX3315zZpgZOpskPBLH3A6BNG01Qozx5xHFPbnitPdN30\n6N4m8XjfFH3gj6zRdiiPCNGu+Wxx8sqr1YZo1nFBxRXByohk6Q6C/OPuVq74ynlR\nQT5b5JZ3hERhUo97RuTGmV0Nno7Gwo3QqqG+e0CPpi+U/z0VaZp5DWS3rAWOwluX\nuQIDAQAB\n")
            // For example, value "3" with call_id "abc" becomes "3_abc" before encryption.
            val value1 = value + "_" + call_id
            // The String is turned into UTF-8 bytes, Kotlin's default charset for toByteArray.
            field = Base64Util.encode(RsaUtils.encrypt(value1.toByteArray(), publicKey))
        }
    // Stored as "<value>_<call_id>", RSA-encrypted with the public key and Base64-encoded
    var props_click_num = ""
        set(value) {
            val publicKey = RsaUtils.generatePublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4o89i29AMTlEYsrKK4ro\nohq99zsqA6Ym8kP0fdfBu/JLSbzQ5AXBLyDHaArtazRtKjmYl3xcHUWW6oVmbQYk\neJ7nYobP2fh96FnsYpZ9IIfGU8Gg8CNmp3w4YMpVXOi7U2yIGbNOqYJgplHR7LaF\nt53EpOmdqDg8EG7Gkg/LX3315zZpgZOpskPBLH3A6BNG01Qozx5xHFPbnitPdN30\n6N4m8XjfFH3gj6zRdiiPCNGu+Wxx8sqr1YZo1nFBxRXByohk6Q6C/OPuVq74ynlR\nQT5b5JZ3hERhUo97RuTGmV0Nno7Gwo3QqqG+e0CPpi+U/z0VaZp5DWS3rAWOwluX\nuQIDAQAB\n")
            // This uses the same suffix rule and the same key text as red_packet_click_num.
            val value1 = value + "_" + call_id
            field = Base64Util.encode(RsaUtils.encrypt(value1.toByteArray(), publicKey))
        }
}
