/*
 * Returns a URL's string form with every query parameter removed while scheme, host, path and
 * fragment stay, marked for use within its own library.
 */
package app.url;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;

import okhttp3.HttpUrl;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class UrlSanitizer {
  @NonNull
  public static String stripQuery(@NonNull HttpUrl url) {
    HttpUrl.Builder builder = url.newBuilder();
    // Each name is removed with all its values, so a repeated name such as a=1&a=2 goes in one
    // call.
    for (String param : url.queryParameterNames()) {
      if (param != null) {
        builder.removeAllQueryParameters(param);
      }
    }
    return builder.build().toString();
  }
}
