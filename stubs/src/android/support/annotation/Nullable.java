// Stand-in for the Android support library's annotation (android.support is served by no registry here).
package android.support.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;

import static java.lang.annotation.RetentionPolicy.CLASS;

@Documented
@Retention(CLASS)
public @interface Nullable {
}
