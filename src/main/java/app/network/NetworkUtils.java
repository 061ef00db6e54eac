package app.network;

import android.util.Base64;

import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.UnknownHostException;

import javax.net.ssl.HostnameVerifier;

import app.error.ErrorFactory;
import app.network.model.ErrorResponse;
import app.util.Logger2;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.internal.tls.OkHostnameVerifier;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Static helpers shared by the HTTP clients: header values, a host check, and mapping of HTTP
 * failures to MobileSdkError codes.
 */
public class NetworkUtils {

  private static final String TAG = "NetworkUtils";

  /**
   * HTTP 400, bad request
   */
  public static final int BAD_REQUEST = 400;

  /**
   * HTTP 401, request not authorized
   */
  public static final int UNAUTHORIZED = 401;

  /**
   * HTTP 403, operation not allowed
   */
  public static final int FORBIDDEN = 403;

  /**
   * HTTP 404, request made to an unknown resource
   */
  public static final int NOT_FOUND = 404;

  /**
   * HTTP 405, requested HTTP method is not supported
   */
  public static final int METHOD_NOT_ALLOWED = 405;

  /**
   * HTTP 409, conflict
   */
  public static final int CONFLICT = 409;

  /**
   * HTTP 500, internal server error
   */
  public static final int INTERNAL_SERVER_ERROR = 500;

  /**
   * HTTP 504, gateway timeout
   */
  public static final int GATEWAY_TIMEOUT = 504;

  /**
   * Client credentials
   */
  public static final String CLIENT_CREDENTIALS = "<CLIENT_ID>:<CLIENT_SECRET>";

  /**
   * Default HTTPS port
   */
  public static final int HTTPS_PORT = 443;

  private static final String CONTENT_TYPE_HEADER = "Content-Type";
  private static final String JSON_TYPE = "application/json";

  // Interceptor that adds the authorization header to the request
  public static Interceptor authorizationInterceptor(final String authorization) {
    // The authorization value is captured once when the interceptor is built, and the same value
    // goes on every request passing through it.
    return chain -> {
      Request newRequest = chain.request().newBuilder()
              .addHeader("Authorization", authorization)
              .build();
      return chain.proceed(newRequest);
    };
  }

  public static String basicAuthHeader(String credentials) {
    // NO_WRAP keeps the value on one header line, and the standard Base64 alphabet is used. For
    // example, "user:pw" gives "Basic dXNlcjpwdw==". The bytes use the platform
    // default charset, and null credentials throw NullPointerException.
    return "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
  }

  // Verifier that verifies the host name
  public static HostnameVerifier hostnameVerifier(final String host) {
    // Accepts only an exact, case-sensitive match with host whose session certificate was issued
    // for it.
    return (hostname, session) -> hostname.equals(host) && OkHostnameVerifier.INSTANCE.verify(hostname, session);
  }

  // Interceptor that logs the request and response
  public static Interceptor loggingInterceptor() {
    HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
    logging.setLevel(HttpLoggingInterceptor.Level.NONE);
    return logging;
  }

  /**
   * Only the listed status codes get their own SDK code. Every other status, including 405 and
   * 500, maps to the generic 1. The message becomes the error detail.
   */
  public static MobileSdkError errorForHttpCode(int httpCode, String message) {

    // Map the HTTP status code to an SDK error code
    switch (httpCode) {
      case BAD_REQUEST:
        return ErrorFactory.withDetail(3, message);
      case UNAUTHORIZED:
        return ErrorFactory.withDetail(8, message);
      case FORBIDDEN:
        return ErrorFactory.withDetail(9, message);
      case NOT_FOUND:
        return ErrorFactory.withDetail(4, message);
      case CONFLICT:
        return ErrorFactory.withDetail(5, message);
      case GATEWAY_TIMEOUT:
        return ErrorFactory.withDetail(14, message);
      default:
        return ErrorFactory.withDetail(1, message);
    }
  }

  /**
   * Build an error from an {@link HttpException} with the main error cause being a specific one
   *
   * @param specificError the specific error cause if recognized cause
   * @param httpException the originating http exception
   * @return the computed SDK error
   */
  public static MobileSdkError errorFromHttpException(int specificError,
          HttpException httpException) {

    // The title comes from the body, but the error code is always specificError and never the code
    // inside the body.
    Response<?> response = httpException.response();
    if (response.errorBody() != null) {
      try {
        // The error body can be read only once, so it is unavailable to any later reader of this
        // response.
        String errorBodyStr = response.errorBody().string();
        ErrorResponse error = new Gson().fromJson(errorBodyStr, ErrorResponse.class);
        // Gson returns null for an empty body, so an empty error body falls through to the
        // status-code mapping below.
        if (error != null) {
          return new MobileSdkError(specificError, error.getTitle(), errorBodyStr, "");
        }
      } catch (IOException | JsonSyntaxException e) {
        Logger2.info(TAG, "Failed to parse response: " + e.getMessage());
      }
    }
    return errorForHttpCode(httpException.code(), httpException.message());
  }

  public static MobileSdkError errorFromThrowable(Throwable throwable) {
    // Order matters: an existing SDK error passes through unchanged, HTTP failures are mapped
    // next, and anything else becomes code 2.
    if (throwable instanceof MobileSdkError) {
      // already an SDK error, just return it
      return (MobileSdkError) throwable;
    } else if (throwable instanceof HttpException) {
      HttpException httpException = (HttpException) throwable;
      // A 504 is mapped from the status alone, and its body is never read.
      if (httpException.code() == GATEWAY_TIMEOUT) {
        return errorForHttpCode(httpException.code(), httpException.message());
      }
      Response<?> response = httpException.response();
      if (response.errorBody() != null) {
        try {
          // The body is read once as bytes and reused both for JSON parsing and as the fallback
          // detail.
          String errorBodyStr = new String(response.errorBody().bytes());
          Headers headers = ((HttpException) throwable).response().headers();
          // Check the ContentType
          if (headers.get(CONTENT_TYPE_HEADER) != null
                  && headers.get(CONTENT_TYPE_HEADER)
                  .contains(JSON_TYPE)) {
            // Parse the body text read above as an error response
            ErrorResponse error = new Gson().fromJson(errorBodyStr, ErrorResponse.class);
            // Only a JSON body with a code field keeps that code. Otherwise the raw body text
            // becomes the detail of the status-based error.
            if (error != null && error.getCode() != null) {
              return new MobileSdkError(error.getCode(), error.getTitle(), errorBodyStr, "");
            }
          }
          return errorForHttpCode(httpException.code(), errorBodyStr);
        } catch (IOException | JsonSyntaxException e) {
          Logger2.info(TAG, "Failed to parse response: " + e.getMessage());
        }
      }
      // Reached when there is no body, or when reading or parsing it failed.
      return errorForHttpCode(httpException.code(), httpException.message());
    } else {
      // Network failures such as UnknownHostException or timeouts end up here as SDK error 2.
      return ErrorFactory.create(2, throwable.getMessage(), "");
    }
  }

  public static String bearerAuthHeader(String token) {
    return "Bearer " + token;
  }

  /**
   * True only for the six listed 4xx codes. A 5xx status or a non-HTTP throwable gives false.
   */
  public static boolean isRecoverableHttpError(Throwable throwable) {
    if (throwable instanceof HttpException) {
      switch (((HttpException) throwable).code()) {
        case BAD_REQUEST:
        case UNAUTHORIZED:
        case FORBIDDEN:
        case NOT_FOUND:
        case METHOD_NOT_ALLOWED:
        case CONFLICT:
          return true;
        default:
          return false;
      }
    }
    return false;
  }

  public static boolean isUnknownHostError(Throwable throwable) {
    return throwable instanceof UnknownHostException;
  }

  /**
   * Enqueue a call and log any error in calling onFailure or onResponse that the call was
   * successful or not
   *
   * @param tag the tag that logs will contain.
   * @param call the call that should be enqueued.
   */
  public static void enqueueAndLog(final String tag, Call<ResponseBody> call) {
    // Nothing is reported back to the caller; the outcome only reaches the log under tag.
    call.enqueue(new Callback<ResponseBody>() {
      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        // just log
        Logger2.error(tag, "Failed to send request::" + t.getMessage(), t);
      }

      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful() && response.body() != null) {
          try {
            Logger2.verbose(tag, "Response successful::" + response.body().string());
          } catch (IOException e) {
            // A failure to read the body is logged and not rethrown.
            Logger2.error(tag, "Failed to read response body::" + e.getMessage(), e);
          }
        } else {
          Logger2.info(tag, "Response unsuccessful::" + response.code() + "::" + response.message());
        }
      }
    });
  }
}
