/*
 * Builds the handshake request payload. The fields are a random 8-character nonce and an MD5 token
 * derived from the remote id, both sent as length-prefixed UTF-8. encode encrypts this block with
 * the configured RSA key, then prefixes it with the version and the key id.
 */
package q.a.g.d.d.c0.handshake;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.config6.SdkConfig;
import app.codec.unsigned.UInt64;
import app.codec.unsigned.UInt8;
import app.util.misc.CommonUtils;
import app.util.misc.LogHelper;

import tech.fenmeria.comm.conn.core.uint.UInt16;

public class HandshakeRequest {

	public final static String TAG = "HandshakeRequest";
	/**
	 * Value 1 is used as the protocolVersion header field of every request.
	 */
	public static final UInt16 requestCmd = UInt16.valueOf(0x01);
	public final static Charset UTF8 = Charset.forName("utf-8");
	public final SdkConfig context;
	public UInt16 protocolVersion;
	public UInt8 cipher;
	public UInt16 nonceLength;
	public String nonce;
	public byte[] nonceBytes;
	public UInt16 tokenLength;
	public byte[] tokenBytes;

	public HandshakeRequest(@NonNull UInt64 sid, @NonNull SdkConfig context) {
		this.protocolVersion = requestCmd;
		this.context = context;
		// Sends the id of the current public key so the server can pick the matching private key.
		this.cipher = UInt8.of(context.getRsaManager().getRsaKey().publicId);
		this.nonce = CommonUtils.randomString(8);
		this.nonceBytes = nonce.getBytes(UTF8);
		// Lengths count UTF-8 bytes, not characters.
		this.nonceLength = UInt16.valueOf(nonceBytes.length);
		String token = buildToken(sid.value);
		this.tokenBytes = token.getBytes(UTF8);
		this.tokenLength = UInt16.valueOf(tokenBytes.length);
	}

	/**
	 * Returns the lowercase hex MD5 of the id joined with a fixed suffix, which is always 32
	 * characters.
	 */
	public static String buildToken(long sid) {
		return CommonUtils
				.md5Hex(sid + "::TOKEN_SALT_PLACEHOLDER")
				.toLowerCase(Locale.ENGLISH);
	}

	@NonNull
	public byte[] encode() {
		// Inner layout is tokenLen(2), token, nonceLen(2), nonce. With a 32-byte token and an
		// 8-byte nonce that is 2+2+32+8 = 44 bytes.
		ByteBuffer buf = ByteBuffer
				.allocate(2 + 2 + tokenBytes.length + nonceBytes.length);
		tokenLength.write(buf);
		buf.put(tokenBytes);
		nonceLength.write(buf);
		buf.put(nonceBytes);
		byte[] raw = buf.array();
		byte[] enc = context.getRsaManager().encrypt(raw);
		// Outer layout is version(2), key id(1), ciphertext. The sizing assumes UInt16 writes two
		// bytes and UInt8 writes one.
		ByteBuffer req = ByteBuffer.allocate(1 + 2 + enc.length);
		protocolVersion.write(req);
		cipher.write(req);
		req.put(enc);
		return req.array();
	}

	@NonNull
	public JSONObject buildExtra() {
		JSONObject object = new JSONObject();
		try {
			// The flag value is the string "true", not a boolean.
			object.put("re-ack", "true");
		} catch (JSONException e) {
			LogHelper.errorWithThrowable(TAG, "添加re-ack发生异常", e);
		}
		return object;
	}

	@NonNull
	public String getNonce() {
		return nonce;
	}
}
