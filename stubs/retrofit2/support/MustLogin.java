package retrofit2.support;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stands in for the MustLogin annotation of the app's retrofit fork (not served): marks a service
 * method whose request needs a login token. The networking layer answers such a call with a
 * token error, without sending it, while no token is known.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MustLogin {
}
