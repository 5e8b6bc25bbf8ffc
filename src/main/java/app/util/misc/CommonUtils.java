/*
 * Static helpers shared by the connection code: argument and state checks, quiet closing, future
 * cancellation, random strings and ranges, MD5 hashing, network checks and JSON unwrapping. The
 * JSON entry points parse text, and dispatchJsonChecked then unwraps a "bus_buf" array or object
 * before handing each JSONObject to the consumer. The Checked variants rethrow format errors when
 * their flag is set and only log them otherwise. getSessionId keeps a per-key id cache under the
 * class lock.
 */
package app.util.misc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LongSparseArray;

import conn.constant.ExtraCommand;
import conn.frame.Packet;

import java.util.function.Consumer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.GuardedBy;

import java.io.Closeable;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.fenmeria.comm.conn.channel.factory.AHChannelFactory;

public class CommonUtils {
  public static final String ALPHABET = "abcdefghijklmnopqrstuvwxyz";
  public static final Random RANDOM = new Random();
  /**
   * In this code it is read and written only by getSessionId while that method holds the class
   * lock.
   */
  @GuardedBy("this")
  public static final LongSparseArray<String> idCache = new LongSparseArray<>();

  public static String bytesToString(@Nullable byte[] raw) {
    // Null gives the empty string; bytes are decoded with Packet.CHARSET, the same charset
    // toUtf8Bytes encodes with.
    return raw == null ? "" : new String(raw, Packet.CHARSET);
  }

  public static void cancelFuture(@Nullable Future<?> f) {
    // Done futures are skipped; cancel(true) lets a running task be interrupted.
    if (f != null && !f.isDone()) {
      f.cancel(true);
    }
  }

  public static void checkArgument(boolean fact) {
    if (!fact) {
      throw new IllegalArgumentException();
    }
  }

  public static void checkState(boolean fact) {
    if (!fact) {
      throw new IllegalStateException();
    }
  }

  public static void checkStateWithMessage(boolean fact, String msg) {
    if (!fact) {
      throw new IllegalStateException(msg);
    }
  }

  /**
   * Null is allowed and an IOException from close is swallowed, but runtime exceptions still
   * propagate.
   */
  public static void closeQuietly(Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (IOException e) {
        // do nothing
      }
    }
  }

  public static void acceptJsonArray(@NonNull Consumer<JSONObject> s, JSONArray array)
      throws JSONException {
    // getJSONObject throws on the first element that is not an object, and the items before it
    // have already reached the consumer.
    int length = array.length();
    for (int i = 0; i < length; i++) {
      s.accept(array.getJSONObject(i));
    }
  }

  public static <T> void forEachItem(Iterable<? extends T> it, Consumer<T> s) {
    for (T i : it) {
      s.accept(i);
    }
  }

  @NonNull
  public static String randomString(int len) {
    // Each character is drawn uniformly from the 26 lowercase letters; len 0 gives "", and a
    // negative len throws from the StringBuilder constructor.
    StringBuilder sb = new StringBuilder(len);
    for (int i = 0; i < len; i++) {
      sb.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
    }
    return sb.toString();
  }

  /**
   * Returns the id for the given key, creating and caching it on first use.
   */
  public static synchronized String getSessionId(long srcId) {
    // The first call for a key builds and stores the id, so later calls with that key return the
    // same string for the life of the process.
    String cachedId = idCache.get(srcId);
    if (cachedId != null) {
      return cachedId;
    }
    // The id has the shape <millis>#<elapsed realtime>@<srcId>$<random int>.
    StringBuilder builder = new StringBuilder();
    builder.append(System.currentTimeMillis()).append('#');
    builder.append(SystemClock.elapsedRealtime()).append('@').append(srcId);
    builder.append('$').append(new Random().nextInt());
    String id = builder.toString();
    idCache.put(srcId, id);
    return id;
  }

  @NonNull
  public static List<String> extractTypes(@NonNull List<AHChannelFactory> fs) {
    List<String> ret = new ArrayList<>();
    for (AHChannelFactory f : fs) {
      // Null factories are skipped, so the result can be shorter than the input.
      if (f != null) {
        ret.add(f.getType());
      }
    }
    return ret;
  }

  public static MessageDigest md5Digest() {
    try {
      return MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e) {
      // A missing MD5 algorithm is rethrown as an unchecked exception.
      throw new IllegalArgumentException(e);
    }
  }

  public static boolean isEmptyBytes(byte[] data) {
    return data == null || data.length <= 0;
  }

  public static boolean isNetworkConnected(Context ctx) {
    boolean conn = false;
    // Any exception, including one from a null ctx, yields false instead of propagating.
    try {
      ConnectivityManager cm =
          (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
      if (cm == null) {
        return false;
      }
      NetworkInfo info = cm.getActiveNetworkInfo();
      if (info != null && info.isConnected()) {
        conn = true;
      }
    } catch (Exception e) {
      // Ignore
    }
    return conn;
  }

  public static boolean matchesDefaultType(Packet p) {
    return p.rescode.equals(ExtraCommand.DEFAULT);
  }

  public static String md5Hex(String s) {
    // Hashes s encoded in the platform default charset and returns 32 lowercase hex digits.
    return okio.ByteString.of(md5Digest().digest(s.getBytes())).hex();
  }

  public static long elapsedRealtime() {
    return SystemClock.elapsedRealtime();
  }

  public static void parseJson(String data, @NonNull Consumer<JSONObject> s) {
    parseJsonChecked(data, s, false);
  }

  public static void parseJsonChecked(String data, @NonNull Consumer<JSONObject> s, boolean enableSecurityCheck) {
    // Null or empty text is a no-op and the consumer is not called.
    if (TextUtils.isEmpty(data)) {
      return;
    }
    if (enableSecurityCheck) {
      // With the check on, text not starting with '[' or '{' throws IllegalStateException before
      // parsing.
      checkState(data.startsWith("[") || data.startsWith("{"));
    }
    try {
      // Text starting with '[' passes the prefix check, but new JSONObject rejects it, so a
      // top-level array ends in the catch below.
      dispatchJsonChecked(new JSONObject(data), s, enableSecurityCheck);
    } catch (JSONException e) {
      LogHelper.errorWithThrowable("MsgCenter", "parseJson", e);
      if (enableSecurityCheck) {
        // With the check off, bad JSON is only logged and the consumer never runs; with it on, the
        // error is rethrown unchecked.
        throw new RuntimeException("impossible", e);
      }
    }
  }

  public static void dispatchJson(@Nullable JSONObject jsonObject, Consumer<JSONObject> s) {
    dispatchJsonChecked(jsonObject, s, false);
  }

  public static void dispatchJsonChecked(@Nullable JSONObject jsonObject, Consumer<JSONObject> s, boolean enableSecurityCheck) {
    if(jsonObject == null) {
      return;
    }
    try {
      // A "bus_buf" array sends each element, e.g. {"bus_buf":[{"a":1},{"b":2}]} calls the
      // consumer twice; a "bus_buf" object sends that object; otherwise the whole object is sent.
      JSONArray e = jsonObject.optJSONArray("bus_buf");
      if (e != null) {
        acceptJsonArray(s, e);
      } else {
        JSONObject x = jsonObject.optJSONObject("bus_buf");
        if (x != null) {
          s.accept(x);
        } else {
          s.accept(jsonObject);
        }
      }
    } catch (JSONException e) {
      LogHelper.errorWithThrowable("MsgCenter", "parseJson", e);
      if (enableSecurityCheck) {
        throw new RuntimeException("impossible", e);
      }
    }

  }

  public static void parseJsonSingle(String data, @NonNull Consumer<JSONObject> s) {
    parseJsonSingleChecked(data, s, false);
  }

  public static void parseJsonSingleChecked(String data, @NonNull Consumer<JSONObject> s, boolean enableSecurityCheck) {
    if (TextUtils.isEmpty(data)) {
      return;
    }
    try {
      // No "bus_buf" unwrapping and no prefix check here; the parsed object goes straight to the
      // consumer.
      s.accept(new JSONObject(data));
    } catch (JSONException e) {
      LogHelper.errorWithThrowable("MsgCenter", "parseJson", e);
      if (enableSecurityCheck) {
        throw new RuntimeException("impossible", e);
      }
    }
  }

  public static int randomInRange(int covered, int coverage) {
    checkArgument(covered >= 0);
    checkArgument(coverage > 0);
    checkArgument(coverage > covered);
    // The result lies in [covered, coverage): covered 3 and coverage 8 give nextInt(5) plus 3,
    // that is 3 to 7.
    return covered + new Random().nextInt(coverage - covered);
  }

  public static byte[] toUtf8Bytes(@NonNull String data) {
    return data.getBytes(Packet.CHARSET);
  }
}
