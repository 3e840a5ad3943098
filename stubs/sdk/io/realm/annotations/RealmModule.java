/*
 * Stand-in for Realm's io.realm.annotations.RealmModule (Realm's native core cannot load on the
 * JVM). Names the model classes of a module; the in-memory store keeps any model class it is given.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RealmModule {
    boolean library() default false;

    boolean allClasses() default false;

    Class<?>[] classes() default {};
}
