// Stand-in for the GrowingIO SDK (not served by Maven Central): the marker its build plugin puts on
// instrumented classes and methods. It carries no behaviour.
package com.growingio.android.sdk.instrumentation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Instrumented {
}
