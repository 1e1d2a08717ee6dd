/*
 * Stand-in for com.mapbox.maps.extension.style.expressions.dsl.generated.ExpressionDslKt (the
 * Mapbox Maps SDK's Kotlin expression builders, called here from Java), which is not served here:
 * get(key) and interpolate { ... } build the Expression stand-in.
 */
package com.mapbox.maps.extension.style.expressions.dsl.generated;

import androidx.annotation.NonNull;

import com.mapbox.maps.extension.style.expressions.generated.Expression;

import java.util.Collections;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ExpressionDslKt {

    private ExpressionDslKt() {
    }

    /** ["get", key]: the feature property named key. */
    @NonNull
    public static Expression get(@NonNull String key) {
        return new Expression("get", Collections.singletonList(key));
    }

    @NonNull
    public static Expression interpolate(@NonNull Function1<Expression.InterpolatorBuilder, Unit> block) {
        Expression.InterpolatorBuilder builder = new Expression.InterpolatorBuilder();
        block.invoke(builder);
        return builder.build();
    }
}
