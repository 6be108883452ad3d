package com.cytavel.startup.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in (startup SDK): marks a module initialiser (group, name, whether the main thread waits). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface StartUp {
    String group() default "";

    String name() default "";

    boolean mainThreadWait() default false;
}
