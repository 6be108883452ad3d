package retrofit2.http;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.Target;

import static java.lang.annotation.ElementType.METHOD;
import static java.lang.annotation.RetentionPolicy.RUNTIME;

/**
 * Stands in for retrofit's POST annotation as the app's retrofit fork has it (not served): a bare
 * {@code @POST} posts to the base URL itself. Served retrofit 2.9.0 rejects a POST with neither a
 * path nor an @Url parameter, so the default here is "." (the base URL). The networking layer
 * then addresses each request to its gateway (CytavelInterceptor).
 */
@Documented
@Target(METHOD)
@Retention(RUNTIME)
public @interface POST {
    String value() default ".";
}
