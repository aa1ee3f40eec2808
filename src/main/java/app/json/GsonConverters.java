/*
 * Adapts Gson to Retrofit by wrapping Gson's own Retrofit converter factory. Request bodies go
 * straight to that delegate. Response converters are wrapped so that an empty body yields null
 * instead of being parsed. Values converted to strings, such as query or path parameters, are
 * serialized to a JSON tree with Gson's adapter for their type and then flattened by
 * JsonStrings.asPlainString.
 */
package app.json;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

import app.text.Preconditions;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Converter factory for supporting plain JSON strings
 */
public class GsonConverters extends Converter.Factory {

	private final Gson gson;
	private final Converter.Factory delegate;

	private GsonConverters(Gson gson) {
		this.gson = gson;
		// The delegate is built from this same Gson, so body and string conversions share one
		// configuration.
		this.delegate = GsonConverterFactory.create(gson);
	}

	public static GsonConverters create(Gson gson) {
		return new GsonConverters(Preconditions.checkNotNull(gson));
	}

	// An empty response body converts to null.
	private static Object convertOrNull(Converter<ResponseBody, ?> responseConverter, ResponseBody body) throws IOException {
		// Only a declared length of exactly zero counts as empty. An unknown length (-1) still
		// goes to the delegate converter.
		return body.contentLength() == 0 ? null : responseConverter.convert(body);
	}

	@Override
	@SuppressWarnings("NullableProblems")
	public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
	                                                             Annotation[] methodAnnotations, Retrofit retrofit) {
		return delegate.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
	}

	@Override
	public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
		// The delegate converter is looked up once here and captured by the lambda, so every
		// response for this type reuses it.
		final Converter<ResponseBody, ?> responseConverter = delegate.responseBodyConverter(type, annotations, retrofit);
		return body -> convertOrNull(responseConverter, body);
	}

	@Override
	public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
		// Unchecked cast: the adapter is fetched for the declared parameter type and is only fed
		// values of that type.
		final TypeAdapter<Object> adapter = (TypeAdapter<Object>) gson.getAdapter(TypeToken.get(type));
		return new JsonStringConverter<>(adapter);
	}

	private static class JsonStringConverter<T> implements Converter<T, String> {

		private final TypeAdapter<T> adapter;

		JsonStringConverter(TypeAdapter<T> adapter) {
			this.adapter = adapter;
		}

		@Override
		public String convert(T value) {
			return JsonStrings.asPlainString(adapter.toJsonTree(value));
		}
	}
}
