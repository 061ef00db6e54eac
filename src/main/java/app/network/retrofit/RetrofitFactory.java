/*
 * Builds a Retrofit instance over the given OkHttpClient that returns RxJava2 types and converts
 * bodies with Scalars first, then Gson; the private constructor leaves the static create as the
 * only entry.
 */
package app.network.retrofit;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.core.main.data.json.GsonProvider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitFactory {
	private RetrofitFactory() {} // Safe guard against initializing this class

	public static Retrofit create(@NonNull final String baseUrl,
								  @NonNull OkHttpClient okHttpClient) {
		// TextUtils.isEmpty treats null and empty alike, so both throw here before Retrofit's own
		// base-URL checks run.
		if (TextUtils.isEmpty(baseUrl)) {
			throw new IllegalArgumentException("baseUrl cannot be empty");
		}

		// Retrofit tries converters in the order they were added, so Strings and primitives go
		// through Scalars and everything else falls through to Gson.
		Retrofit.Builder builder = new Retrofit.Builder()
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.addConverterFactory(ScalarsConverterFactory.create())
				.addConverterFactory(GsonConverterFactory.create(GsonProvider.getGson()))
				.baseUrl(baseUrl);

		builder.client(okHttpClient);

		return builder.build();
	}
}
