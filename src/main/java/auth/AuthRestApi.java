/*
 * Declares the OAuth token endpoint for Retrofit, with one method per grant type: client
 * credentials, password and refresh token. All three resolve the relative path oauth/token against
 * the Retrofit base URL. AuthServiceImpl supplies the grant_type and scope values that the last
 * two methods take as arguments.
 */
package auth;

import app.taldalio.device.OAuthToken;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AuthRestApi {

  /**
   * The grant type and scope are fixed in the query string, so this POST takes no arguments and
   * sends no form body. The other two methods send the same kind of values as form fields instead.
   */
  @POST("oauth/token?grant_type=client_credentials&scope=write")
  Single<OAuthToken> requestClientToken();

  /*
   * Using base URL
   * grant_type to be set to password
   */
  @FormUrlEncoded
  @POST("oauth/token")
  Single<OAuthToken> requestPasswordToken(@Field("username") String email,
                                          @Field("password") String pass,
                                          @Field("grant_type") String grantType,
                                          @Field("scope") String scope);

  /*
   * Using base URL
   * grant_type to be set to refresh_token
   */
  @FormUrlEncoded
  @POST("oauth/token")
  Single<OAuthToken> refreshToken(@Field("refresh_token") String refreshToken,
                                  @Field("grant_type") String grantType,
                                  @Field("scope") String scope);
}
