// Stand-in for DBFlow 4 (not served): marks the class that names a database and its version.
// The app's generated StarEtStarEt_Database carries the same values, so nothing reads this at run time.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface Database {
    String name();

    int version();
}
